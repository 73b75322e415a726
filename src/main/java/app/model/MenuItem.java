/*
 * Plain holder for a menu row: title, subtitle, icon and enabled flag, all set by the constructor.
 */
package app.model;

import android.graphics.drawable.Drawable;

public class MenuItem {
    public String title;
    public String subtitle;
    public Drawable icon;
    public boolean enabled;
    public MenuItem(String title,String subtitle,Drawable icon,boolean enabled){
        this.title=title;
        this.subtitle=subtitle;
        this.icon=icon;
        this.enabled=enabled;
    }
}
