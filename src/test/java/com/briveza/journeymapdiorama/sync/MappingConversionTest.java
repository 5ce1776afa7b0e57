/*
 * Checks Mapping's links between guids and uuids and the Conversion helpers between JourneyMap and
 * Diorama waypoints.
 */
package com.briveza.journeymapdiorama.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MappingConversionTest {
	@Test
	void relinkingDropsBothOldPairs() {
		Mapping mapping = new Mapping();
		mapping.link("g1", "u1", "main");
		mapping.link("g2", "u2");
		// Linking g1 to u2 drops both old pairs, g1 with u1 and g2 with u2.
		mapping.link("g1", "u2", "other");
		assertNull(mapping.guidForUuid("u1"));
		assertFalse(mapping.containsGuid("g2"));
		assertEquals("other", mapping.mapForGuid("g1"));
		// A blank guid makes no link, so once u2 is unlinked nothing is left, and an unknown
		// uuid's map is empty.
		mapping.link(" ", "u3");
		mapping.unlinkUuid("u2");
		assertEquals(0, mapping.size());
		assertEquals("", mapping.mapForUuid("u2"));
	}

	@Test
	void dimensionsInitialsAndPalette() {
		// The given dimension is trimmed and kept when listed. An unlisted one yields overworld
		// from this list, and an empty list keeps the given one.
		assertEquals("minecraft:the_nether", Conversion.primaryDimension(List.of("minecraft:the_nether", "minecraft:overworld"), " minecraft:the_nether "));
		assertEquals("minecraft:overworld", Conversion.primaryDimension(List.of("minecraft:the_nether", "minecraft:overworld"), "minecraft:the_end"));
		assertEquals("minecraft:the_end", Conversion.primaryDimension(List.of(), " minecraft:the_end"));
		assertEquals(Set.of("a", "b"), Conversion.mergedDimensions(List.of("b"), "a"));
		assertEquals(Set.of("b"), Conversion.mergedDimensions(List.of("b"), " "));
		assertEquals("BR", Conversion.initialsFor("  big red barn"));
		assertEquals("?", Conversion.initialsFor(" "));
		assertEquals(-1, Conversion.paletteColor(0xfefefe));
		assertEquals(-1750963, Conversion.paletteColor(-1750963 & 0xffffff));
		// A mirrored JourneyMap waypoint becomes MANUAL on the main map with initials C and colour
		// -1; converting back strips the alpha byte, leaving 0xffffff.
		DioramaWaypoint mirrored = Conversion.fromJm(new JmWaypoint("g", "Camp", 1, 2, 3, "d", 0xfefefe, false, "", true, false, ""), "u", "main");
		assertEquals(new DioramaWaypoint("u", "Camp", "C", 1, 2, 3, "d", -1, false, "", "MANUAL", "main"), mirrored);
		assertEquals(0xffffff, Conversion.fromDiorama(mirrored, "g", "u").color());
	}
}
