/*
 * Base class that stores a deployment context and an input context given to its constructor, and
 * hands them to subclasses and callers through two getters.
 */
package com.torrotro.deployit.plugin.stitch.service.engine.processor.handler.expression.resolver;

import com.torrotro.deployit.plugin.stitch.service.engine.context.DeploymentContext;
import com.torrotro.deployit.plugin.stitch.service.engine.context.InputContext;
import com.torrotro.xlplatform.documentation.PublicApi;

@PublicApi
public abstract class AbstractContextResolver {

    /**
     * Only the constructor assigns these fields, and it passes nulls through unchecked, so a
     * getter returns null when null was given.
     */
    private DeploymentContext deploymentContext;
    private InputContext inputContext;


    public AbstractContextResolver(DeploymentContext deploymentContext, InputContext inputContext) {
        this.deploymentContext = deploymentContext;
        this.inputContext = inputContext;
    }

    public DeploymentContext getDeploymentContext() {
        return deploymentContext;
    }

    public InputContext getInputContext() {
        return inputContext;
    }
}
