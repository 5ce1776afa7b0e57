// Stand-in for JourneyMap's polygon draw step (JourneyMap is not served): named only, as the map's overlay list type.
package journeymap.client.render.draw;

public class DrawPolygonStep {
}
