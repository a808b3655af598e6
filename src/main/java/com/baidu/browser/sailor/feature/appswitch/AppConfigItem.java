/*
 * Plain holder for one app's configuration entry, filled by AppConfigParser with string values;
 * the adapter reads packageName, priority and black from it.
 */
package com.baidu.browser.sailor.feature.appswitch;

public class AppConfigItem {

    public String name;

    public String packageName;

    public String autoCall;

    public String priority;

    public String black;

    public String logo;

    public String link;

    public String version;

    public String description;

    @Override
    public String toString() {
        // Joins every field in declaration order, each followed by a semicolon, and a null field
        // prints as "null"; for example, name "A" with all other fields empty gives "A;;;;;;;;;".
        StringBuilder sb = new StringBuilder();
        sb.append(name).append(";");
        sb.append(packageName).append(";");
        sb.append(autoCall).append(";");
        sb.append(priority).append(";");
        sb.append(black).append(";");
        sb.append(logo).append(";");
        sb.append(link).append(";");
        sb.append(version).append(";");
        sb.append(description).append(";");
        return sb.toString();
    }
}
