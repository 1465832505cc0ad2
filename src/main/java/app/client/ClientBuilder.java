package app.client;

import android.content.Context;
import android.os.Looper;

import api.ClientCallbacks;
import api.ClientSettings;
import api.ConnectionListener;
import base.BaseApi;
import info.ClientInfo;

public abstract class ClientBuilder extends BaseApi {
    public abstract ConnectionListener createClient(Context context, Looper looper, ClientInfo clientInfo, Object obj, ClientCallbacks clientCallbacks, ClientSettings clientSettings);
}
