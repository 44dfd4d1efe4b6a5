// Stand-in for the Cafe Bazaar AIDL interface of this name: the one call this project makes, and
// a Stub whose asInterface returns a local implementation as is, or else a proxy that makes the
// call over the binder.
package com.farsitel.bazaar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUpdateCheckService extends IInterface {

	long getVersionCode(String packageName) throws RemoteException;

	abstract class Stub extends Binder implements IUpdateCheckService {
		private static final String DESCRIPTOR = "com.farsitel.bazaar.IUpdateCheckService";
		private static final int TRANSACTION_GET_VERSION_CODE = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUpdateCheckService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IUpdateCheckService) {
				return (IUpdateCheckService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IUpdateCheckService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public long getVersionCode(String packageName) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					remote.transact(TRANSACTION_GET_VERSION_CODE, data, reply, 0);
					reply.readException();
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
