package mediation.base;

import org.json.JSONObject;

import java.util.UUID;

import app.AppHost;
import util.CrashReporter;

/**
 * What every mediator shares: the host, the user id and the messages to Dart.
 */
public class BaseMediator {
    protected final AppHost host = AppHost.host;
    private final String userId = UUID.randomUUID().toString();

    public String getUserId() {
        return userId;
    }

    /** Hands the user's consent on to Dart. */
    public void setConsentFlag(boolean consent) {
        AppHost.send("setConsentFlag", "consent", consent);
    }

    /** A message to Dart: the given fields (or none) and the method name. */
    public static JSONObject createMessage(String method, JSONObject fields) {
        JSONObject message = fields == null ? new JSONObject() : fields;
        try {
            message.put("method", method);
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        return message;
    }
}
