/*
 * Exposes a remote SDK's name, version, token, app key and class mappings.
 */
package sdk.remote;

import java.util.Map;

public interface AdConfig2 {

    String getName();

    String getVersion();

    String getToken();

    String getAppKey();

    Map<Class, String> getClassMappings();
}
