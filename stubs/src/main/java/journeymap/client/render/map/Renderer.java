// Stand-in for JourneyMap's map renderer type (JourneyMap is not served).
package journeymap.client.render.map;

public interface Renderer {
}
