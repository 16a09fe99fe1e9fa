/*
 * Stand-in for the core SDK's so.plotline.insights.Plotline, which no registry serves: it keeps in
 * memory what each call hands it, readable back from its fields, and sends nothing anywhere.
 */
package so.plotline.insights;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Plotline {

    private static Plotline instance;

    public Context context;
    public String apiKey;
    public String userId;
    public String endpoint;
    public final List<Map.Entry<String, JSONObject>> events = new ArrayList<>();
    public JSONObject attributes;
    public String locale;
    public JSONObject colors;
    public final List<Context> mockStudyRequests = new ArrayList<>();
    public final List<String> pages = new ArrayList<>();
    public Application application;
    public boolean testUser;
    public String testUserToken;
    public final HashSet<Fragment> currentFragments = new HashSet<>();

    public static Plotline getInstance() {
        if (instance == null) {
            instance = new Plotline();
        }
        return instance;
    }

    public static void init(Context context, String apiKey, String userId, String endpoint) {
        Plotline plotline = getInstance();
        plotline.context = context;
        plotline.apiKey = apiKey;
        plotline.userId = userId;
        plotline.endpoint = endpoint;
    }

    public static void track(String eventName) {
        track(eventName, null);
    }

    public static void track(String eventName, JSONObject properties) {
        getInstance().events.add(new AbstractMap.SimpleEntry<>(eventName, properties));
    }

    public static void identify(JSONObject attributes) {
        getInstance().attributes = attributes;
    }

    public static void setLocale(String locale) {
        getInstance().locale = locale;
    }

    public static void setColor(JSONObject colors) {
        getInstance().colors = colors;
    }

    public static void showMockStudy(Context context) {
        getInstance().mockStudyRequests.add(context);
    }

    public static void trackPage(String pageId) {
        getInstance().pages.add(pageId);
    }

    public static void registerApplication(Application application) {
        getInstance().application = application;
    }

    public void setIsTestUser(boolean testUser) {
        this.testUser = testUser;
    }

    public void setTestUserToken(String testUserToken) {
        this.testUserToken = testUserToken;
    }
}
