package app.model;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * apps starts empty, never null; type and processCount stay zero until a caller sets them.
 */
public class AppGroup {
    public String name;
    public int type;
    public int processCount;
    public List<ApplicationInfo> apps;

    public AppGroup(){
        apps=new ArrayList<>();
    }
}
