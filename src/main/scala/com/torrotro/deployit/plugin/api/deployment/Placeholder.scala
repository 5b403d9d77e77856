/*
 * Immutable case classes hold placeholder data, each linked to a ci by path or relatedCiId, plus
 * its Type.
 */
package com.torrotro.deployit.plugin.api.deployment

import com.torrotro.deployit.plugin.api.reflect.Type

case class Placeholder(id: Int, key: String, ciPath: String, ciType: Type)

case class PlaceholderCiWithValue(value: String, encryptedValue: String, relatedCiId: String, ciType: Type)

case class PlaceholderCi(relatedCiId: String, ciType: Type)
