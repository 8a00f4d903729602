/*
 * A single process-wide Engine is reached through getDefault. Its one configuration reads settings
 * from the Java system properties.
 */
package com.dranetor.reports.common.engine;

import com.dranetor.reports.common.engine.config.CrystalConfiguration;

/**
 * The engine's settings as the drivers see them.
 */
public class Engine
{
    private static final Engine defaultEngine = new Engine();

    private final CrystalConfiguration configuration = new CrystalConfiguration();

    public static Engine getDefault()
    {
        return defaultEngine;
    }

    public CrystalConfiguration getConfigurationManager()
    {
        return configuration;
    }
}
