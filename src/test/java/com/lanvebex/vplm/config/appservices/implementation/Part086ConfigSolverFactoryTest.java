package com.lanvebex.vplm.config.appservices.implementation;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigSolverFactory;

import java.lang.reflect.InvocationTargetException;

import org.junit.jupiter.api.Test;

/** The solver and its rule builder are created by name and end at the host's native solver library (not here). */
class Part086ConfigSolverFactoryTest {

    @Test
    void factoryCreatesSolverAndRuleBuilderByNameUpToNativeSolver() {
        assertInstanceOf(UnsatisfiedLinkError.class,
                assertThrows(InvocationTargetException.class, ConfigSolverFactory::createSolver).getCause());
        assertInstanceOf(UnsatisfiedLinkError.class,
                assertThrows(InvocationTargetException.class, () -> ConfigSolverFactory.createFTRRuleBuilder(null)).getCause());
    }
}
