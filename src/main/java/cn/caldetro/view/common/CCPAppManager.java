package cn.caldetro.view.common;

import cn.caldetro.view.common.utils.ECPreferenceSettings;
import cn.caldetro.view.common.utils.ECPreferences;
import cn.caldetro.view.core.ClientUser;

/**
 * Holds the IM account of this process. Until one is set, the account last saved under
 * SETTINGS_REGIST_AUTO is used.
 */
public class CCPAppManager {
    private static ClientUser sClientUser;

    public static void setClientUser(ClientUser user) {
        sClientUser = user;
    }

    public static ClientUser getClientUser() {
        if (sClientUser == null) {
            ECPreferenceSettings setting = ECPreferenceSettings.SETTINGS_REGIST_AUTO;
            sClientUser = ClientUser.from(ECPreferences.getSharedPreferences()
                    .getString(setting.getId(), (String) setting.getDefaultValue()));
        }
        return sClientUser;
    }
}
