/*
 * Declares one empty trait; having no members, it supplies only a shared type.
 */
package com.torrotro.deployit

trait RepoCredentials
