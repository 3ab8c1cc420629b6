/*
 * The list page that asks the server for must-have apps of the selected kind.
 */
package magic.movement.market;

public class MustHaveFragment extends AppsFragment {

    public MustHaveFragment() {
        filter = "&list=must_have";
    }
}
