package app.model;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * apps starts empty, never null; both counters stay zero until a caller sets them.
 */
public class AppGroup {
    public String name;
    public int memoryUsage;
    public int processCount;
    public List<ApplicationInfo> apps;

    public AppGroup(){
        apps=new ArrayList<>();
    }
}
