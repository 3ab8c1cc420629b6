/*
 * One app from the server's list, with the name, package and category that AppListLoader reads
 * from the JSON keys "name", "package" and "category".
 */
package magic.movement.model;

public class AppItem {

    public String name;
    public String packageName;
    public String category;

    public AppItem(String name, String packageName, String category) {
        this.name = name;
        this.packageName = packageName;
        this.category = category;
    }

    /**
     * The name is what the lists show.
     */
    @Override
    public String toString() {
        return name;
    }
}
