package com.torrotro.deployit.cli.api;

import com.torrotro.deployit.cli.help.HelpScanner;

/**
 * Base of the CLI objects: prints their help.
 */
public abstract class DocumentedObject {

    public void help() {
        HelpScanner.printHelp(getClass());
    }

    public void help(String methodName) {
        HelpScanner.printHelp(getClass(), methodName);
    }
}
