/*
 * The list page that asks the server for new apps of the selected kind.
 */
package magic.movement.market;

public class NewAppsFragment extends AppsFragment {

    public NewAppsFragment() {
        filter = "&list=new";
    }
}
