/*
 * Holds a display string paired with a local string, ordered by the display string so lists of
 * these pairs can be sorted alphabetically by what is shown.
 */
package com.velrodex.sms.speech;

public class LocalizedName implements Comparable {
    private String display;
    private String local;

    public LocalizedName() {
    }

    public LocalizedName(String display, String local) {
        this.display = display;
        this.local = local;
    }

    public String getDisplay() {
        return display;
    }

    public String getLocal() {
        return local;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    @Override
    public int compareTo(Object o) {
        // Precondition: o must be a LocalizedName and both display values must be non-null,
        // otherwise the cast or String.compareTo throws.
        LocalizedName c = (LocalizedName) o;
        return this.display.compareTo(c.getDisplay());
    }

    public void setLocal(String local) {
        this.local = local;
    }


    @Override
    public String toString() {
        return "HcLocal{" +
                "display='" + display + '\'' +
                ", local='" + local + '\'' +
                '}';
    }
}
