/*
 * Plain data for one mod entry, filled from the JSON config and toggled by the list adapter.
 */
package app.floatball.model;

public class ModItem {
    public String key;
    public String type;
    public String name;
    public String summary;
    public boolean enabled;
}
