/*
 * Sets the inherited apps fragment's filter to request the top list.
 */
package magic.movement.market;

public class TopFragment extends AppsFragment {

    public TopFragment() {
        filter = "&list=top";
    }
}
