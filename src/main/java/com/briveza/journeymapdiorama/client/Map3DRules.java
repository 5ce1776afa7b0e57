package com.briveza.journeymapdiorama.client;

public final class Map3DRules {
  private Map3DRules() {
  }

  /** Terrain is allowed for every map type except topo and biome. */
  public static boolean terrainAllowed(String mapTypeName) {
    // A null map type name allows terrain.
    if (mapTypeName == null) return true;
    return switch (mapTypeName) {
      case "topo", "biome" -> false;
      default -> true;
    };
  }

  /** Whether the map type is the night map. */
  public static boolean night(String mapTypeName) {
    return "night".equals(mapTypeName);
  }
}
