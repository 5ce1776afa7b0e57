/*
 * Raises the gate with Diorama's two key mappings placed between vanilla ones and checks that both
 * leave the options list. A rebind of the open key must be undone within 20 ticks. Lowering the
 * gate must then give back the exact original array, with the user's j on the open key and n on
 * the other.
 */
package com.briveza.journeymapdiorama.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.platform.InputConstants;

import dev.diorama.DioramaClient;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.junit.jupiter.api.Test;

class DioramaGateTest {
	@Test
	void keysAreEnforcedThenRestoredToTheirSlotsAndBindings() {
		Minecraft minecraft = Minecraft.getInstance();
		Options options = minecraft.options;
		KeyMapping open = DioramaClient.KEY_MAPPINGS.get(0);
		KeyMapping toggle = DioramaClient.KEY_MAPPINGS.get(1);
		open.setKey(InputConstants.getKey("key.keyboard.j"));
		// Interleaving the mappings means the restore has to put each one back into its own slot
		// rather than append them.
		KeyMapping[] listed = {options.keyMappings[0], open, options.keyMappings[1], toggle, options.keyMappings[2]};
		options.keyMappings = listed.clone();

		DioramaGate.setEntryAvailable(true);
		assertEquals(3, options.keyMappings.length);
		// Rebound while the gate is up: unbound again within 20 ticks.
		open.setKey(InputConstants.getKey("key.keyboard.k"));
		for (int tick = 0; tick < 20; tick++) DioramaGate.tick(minecraft);
		assertSame(InputConstants.UNKNOWN, open.getKey());

		DioramaGate.setEntryAvailable(false);
		assertArrayEquals(listed, options.keyMappings);
		assertEquals("key.keyboard.j", open.saveString());
		assertEquals("key.keyboard.n", toggle.saveString());
	}
}
