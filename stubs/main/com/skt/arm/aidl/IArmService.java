// Stand-in for the ARM licence service interface (com.skt.arm.aidl.IArmService) of the carrier's store.
package com.skt.arm.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IArmService extends IInterface {
	/** Start mode for the app: 1 lets it run, any other value refuses it. */
	int a(String appId) throws RemoteException;
}
