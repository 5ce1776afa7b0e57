// Stand-in for JourneyMap's theme (JourneyMap is not served): named only.
package journeymap.client.ui.theme;

public class Theme {
}
