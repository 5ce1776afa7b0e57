/*
 * Checks that supports accepts major version 1, with or without a pre-release suffix, and rejects
 * null, major 2 and major 10, whose text also begins with 1.
 */
package com.briveza.journeymapdiorama.bridge;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DioramaBridgeTest {
	@Test
	void acceptsOnlyTheSupportedMajorVersion() {
		assertTrue(DioramaBridge.supports("1.4.0"));
		assertTrue(DioramaBridge.supports("1.0.0-alpha.2"));
		assertFalse(DioramaBridge.supports("10.0.0"));
		assertFalse(DioramaBridge.supports("2.0.0"));
		assertFalse(DioramaBridge.supports(null));
	}
}
