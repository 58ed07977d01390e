/*
 * Manages one Bluetooth LE GATT connection to a beacon so that its configuration can be read and
 * written. The constructor resolves the device from the shared adapter and starts connectGatt. The
 * GATT callback then tracks connection state, runs service discovery, sets the beacon type from
 * the service it finds and fills the characteristic map. After discovery it either asks the caller
 * for a token or starts a read; a token write made outside a write session also starts a read.
 * Reads and writes are sent from AsyncTasks with a pause between requests, and BeaconReadWriteNote
 * objects count completions in the callbacks so that results reach IBeaconConfigCallBack on the UI
 * thread.
 */
package com.renlato.sdk.engine;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.AsyncTask;
import android.util.Log;

import com.renlato.sdk.base.Beacon.Beacon;
import com.renlato.sdk.base.Beacon.BeaconType;
import com.renlato.sdk.base.BeaconConnectState;
import com.renlato.sdk.base.CharacteristicHashMap;
import com.renlato.sdk.base.CharacteristicType;
import com.renlato.sdk.common.StringConvertUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class BeaconConnectionService {
	private Activity _thisActivity;
	private IBeaconConfigCallBack _ConfigCallBack;
	private BluetoothGatt _BluetoothGatt;
	private List<BluetoothGattService> _ServiceList;
	private CharacteristicHashMap _CharacteristicHashMap;
	private Beacon _Beacon;
	/**
	 * Each note is created fresh by WirteConfig or ReadConfig and tracks one session's requests
	 * against TotalCount. The GATT callbacks use it to decide when the session is done, and a null
	 * _WriteNote marks that no write session has started.
	 */
	private BeaconReadWriteNote _WriteNote = null,_ReadNote=null;
	/**
	 * Pause in milliseconds between GATT requests in the tasks, because a BluetoothGatt handles
	 * one pending operation at a time.
	 */
	private long _Interval=500;
	/**
	 * Written from the GATT callback thread and read by every public method, which act only in the
	 * Connected state.
	 */
	public BeaconConnectState _ConnectState;
	/**
	 * Copies only MacAddress and Name into a new Beacon, so BType and the other fields keep their
	 * defaults until service discovery and reads fill them in.
	 */
	public BeaconConnectionService(Activity activity,Beacon theBeacon,IBeaconConfigCallBack theConfigCallBack) throws Exception{
		_CharacteristicHashMap=new CharacteristicHashMap();
		_Beacon=new Beacon();
		_Beacon.MacAddress=theBeacon.MacAddress;
		_Beacon.Name=theBeacon.Name;
		_ConfigCallBack=theConfigCallBack;
		_ConnectState=BeaconConnectState.Connecting;
		_thisActivity=activity;
		// With no adapter, Device stays null and the check below throws, so no instance exists
		// without a GATT connection attempt.
		if(BluetoothServer.Bluetooth_Adapter!=null){
			_Beacon.Device=BluetoothServer.Bluetooth_Adapter.getRemoteDevice(_Beacon.MacAddress);
			BluetoothServer.Bluetooth_Adapter.stopLeScan(null);
		}
		if(_Beacon.Device==null)throw new Exception("\u7035\u7845\u8584BluetoothDevice\u6d93\u8679\u2516");
		// False asks for a direct connection now rather than waiting for the device to come into
		// range.
		boolean autoConnect=false;
		// Connection and GATT events then arrive in _GattCallback on a binder thread, which is why
		// every caller notification goes through runOnUiThread.
		_BluetoothGatt=_Beacon.Device.connectGatt(_thisActivity, autoConnect, _GattCallback);
	}
	/**
	 * cancel(true) interrupts the worker thread; a cancelled AsyncTask gets onCancelled instead of
	 * onPostExecute, so no OnWrited or OnReaded(null,false) is sent for it.
	 */
	public void TaskFlush(){
		if(writeConfigTask!=null){
			if(!writeConfigTask.isCancelled()){
				writeConfigTask.cancel(true);
			}
		}
		if(readConfigTask!=null){
			if(!readConfigTask.isCancelled()){
				readConfigTask.cancel(true);
			}
		}
	}
	public void DisConnection(){
		try {
			TaskFlush();
			if(_BluetoothGatt!=null){
				// State becomes DisConnecting just before the request, so that a disconnect
				// callback arriving at once still leaves NoConnect.
				_ConnectState=BeaconConnectState.DisConnecting;
				_BluetoothGatt.disconnect();
			}
		} catch (Exception e) {
			Log.e("DisConnection", "\u5bee\u509a\u7236\u951b\ufffd"+e.toString());
		}
	}
	
	/**
	 * Ignored unless Connected; writes the bytes that hexStringToBytes makes from the fixed
	 * 12-digit hex string, and the completion reaches onCharacteristicWrite like any other write.
	 */
	public void SetTokenDefault(BluetoothGattCharacteristic theCharacteristic){
		try {
			if(_ConnectState!=BeaconConnectState.Connected){
				return;
			}
			if(theCharacteristic!=null){
				String pwd="010101010101";
				byte[] bytes=StringConvertUtil.hexStringToBytes(pwd);
				theCharacteristic.setValue(bytes);
				_BluetoothGatt.writeCharacteristic(theCharacteristic);
			}
		} catch (Exception e) {
			Log.e("SetToken", "\u5bee\u509a\u7236\u951b\ufffd"+e.toString());
		}
	}

	/**
	 * Writes the token to the Token characteristic in a form that depends on the beacon type found
	 * during discovery; nothing is written until discovery has filled the map.
	 */
	public void SetToken(String token){
		try {
			if(_ConnectState==BeaconConnectState.Connected){
				Set<Entry<CharacteristicType, BluetoothGattCharacteristic>> allset = _CharacteristicHashMap.GetObject().entrySet();
				for(Iterator<Entry<CharacteristicType, BluetoothGattCharacteristic>> iter=allset.iterator();iter.hasNext();){
					Entry<CharacteristicType, BluetoothGattCharacteristic> entry=iter.next();
					CharacteristicType key=entry.getKey();
					BluetoothGattCharacteristic val=entry.getValue();
					if(key==CharacteristicType.Token&&val!=null){
						byte[] bytes=null;
						if(_Beacon.BType==BeaconType.BC01){
							// For BC01 each character becomes one byte written as two hex digits;
							// for example "123456" gives "010203040506", which hexStringToBytes
							// turns into six bytes.
							token = StringConvertUtil.PadLeft(token,6);
							String valueStr="";
							for(int i=0;i<token.length();i++){
								String item=token.substring(i, i+1);
								valueStr += "0"+item;
							}
							bytes=StringConvertUtil.hexStringToBytes(valueStr);
						}else if(_Beacon.BType==BeaconType.BC02){
							// For BC02 the padded 12-character token is sent as the bytes of its
							// text, in the platform default charset.
							token = StringConvertUtil.PadLeft(token,12);
							bytes=token.getBytes();
						}
						// For any other type bytes stays null and the characteristic is still
						// written, carrying whatever value it already holds.
						if(bytes!=null){
							val.setValue(bytes);
							Log.i("SetToken", "\u935a\u6223\ue195\u6fb6\u56ec\u7359\u7487\u4e40oken\u951b\ufffd"+StringConvertUtil.bytesToHexString(bytes));
						}
						_BluetoothGatt.writeCharacteristic(val);
					}
				}
			}
		} catch (Exception e) {
			Log.e("SetToken", "\u5bee\u509a\u7236\u951b\ufffd"+e.toString());
		}
	}
	
	/**
	 * Non-null while a write session runs; a second WirteConfig call is ignored until
	 * onPostExecute clears it.
	 */
	WriteConfigTask writeConfigTask=null;
	public void WirteConfig(Beacon newBeacon){
		if(_ConnectState==BeaconConnectState.Connected){
			if (writeConfigTask != null)
				return;
			// A new note for each session keeps old completion counts out of the new total.
			_WriteNote=new BeaconReadWriteNote();
			writeConfigTask = new WriteConfigTask(newBeacon);
			writeConfigTask.execute();
		}
	}
	ReadConfigTask readConfigTask=null;
	public void ReadConfig(){
		if(_ConnectState==BeaconConnectState.Connected){
			if (readConfigTask != null)
				return;
			_ReadNote=new BeaconReadWriteNote();
			readConfigTask = new ReadConfigTask();
			readConfigTask.execute();
		}
	}
	/**
	 * Returns true when a token step must come before reading, so onServicesDiscovered holds back
	 * ReadConfig. A BC02 beacon returns true without calling OnNeedToken; another type calls
	 * OnNeedToken only when a Token characteristic was found. It returns false when not connected
	 * or on an exception, and the read then starts at once.
	 */
	private boolean IsNeedToken(){
		try {
			if(_ConnectState==BeaconConnectState.Connected){
				if(_Beacon.BType==BeaconType.BC02){
					return true;
				}
				Set<Entry<CharacteristicType, BluetoothGattCharacteristic>> allset = _CharacteristicHashMap.GetObject().entrySet();
				for(Iterator<Entry<CharacteristicType, BluetoothGattCharacteristic>> iter=allset.iterator();iter.hasNext();){
					Entry<CharacteristicType, BluetoothGattCharacteristic> entry=iter.next();
					CharacteristicType key=entry.getKey();
					BluetoothGattCharacteristic val=entry.getValue();
					if(key==CharacteristicType.Token&&val!=null){
						Log.i("IsNeedToken", "\u95c7\ufffd\u7455\u4f80\u7359\u7487\u4e40oken");
						this._thisActivity.runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                	if(_ConfigCallBack!=null){
			                		_ConfigCallBack.OnNeedToken();
			                	}
			                }
			            });
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.e("IsNeedToken", "\u5bee\u509a\u7236\u951b\ufffd"+e.toString());
		}
		return false;
	}
	
	/**
	 * 回调
	 */
	private final BluetoothGattCallback _GattCallback=new BluetoothGattCallback() {
		/**
		 * 蓝牙连接状态回调
		 */
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
			Log.i("onConnectionStateChange", "\u6769\u70b4\u5e34\u9418\u8235\ufffd\u4f78\u5f42\u9422\u71b8\u657c\u9359\ufffd");
			// Only these four states change _ConnectState; any other value leaves it as it was.
			switch (newState) {
			case BluetoothProfile.STATE_CONNECTED:// 连接成功
				Log.i("onConnectionStateChange", "\u5bb8\u832c\u7ca1\u6769\u70b4\u5e34\u6d93\u5a45\ue195\u6fb6\ufffd");
				// Set before discoverServices so that ReadConfig and SetToken, called from the
				// discovery callback, see Connected.
				_ConnectState=BeaconConnectState.Connected;
				gatt.discoverServices();// 查找服务
				_thisActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(_ConfigCallBack!=null){
	            			_ConfigCallBack.OnConnected(_Beacon);
	            		}
	                }
	            });

				break;
			case BluetoothProfile.STATE_CONNECTING:// 正在连接
				Log.i("onConnectionStateChange", "\u59dd\uff45\u6e6a\u6769\u70b4\u5e34...");
				_ConnectState=BeaconConnectState.Connecting;
				break;
			case BluetoothProfile.STATE_DISCONNECTED:// 断开连接
				Log.i("onConnectionStateChange", "\u93c3\u72b3\u7876\u6769\u70b4\u5e34\u7481\u60e7\ue62c");
				// Set before the caller is notified, so a call made from OnDisConnected sees
				// NoConnect and does nothing.
				_ConnectState=BeaconConnectState.NoConnect;
				// The GATT is closed here on disconnect, but _BluetoothGatt keeps its reference.
				gatt.close();
				
				_thisActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(_ConfigCallBack!=null){
	                		_ConfigCallBack.OnDisConnected();
	                	}
	                }
	            });
				break;
			case BluetoothProfile.STATE_DISCONNECTING:// 正在断开连接...
				Log.i("onConnectionStateChange", "\u59dd\uff45\u6e6a\u93c2\ue15e\u7d11\u6769\u70b4\u5e34...");
				_ConnectState=BeaconConnectState.DisConnecting;
				break;
			}
			super.onConnectionStateChange(gatt, status, newState);
		}
		
		/**
		 * 发现服务回调
		 */
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.i("onServicesDiscovered", "\u59dd\uff45\u6e6a\u947e\u5cf0\u5f47\u7481\u60e7\ue62cService\u6dc7\u2103\u4f05......");
				// On failure the map keeps what it held, yet the caller is still notified and a
				// read may start on an empty map.
				if (status == BluetoothGatt.GATT_SUCCESS) {
					try {
						String log="-------------- \u951b\ufffd"+_Beacon.UUID +"\u951b\u590b\u6e47\u9354\ue4d9ervices\u6dc7\u2103\u4f05\u951b\ufffd --------------------\n";
						// 获取蓝牙服务
						_ServiceList=gatt.getServices();
						log+="\u93ac\u8bf2\u53e1\u951b\ufffd"+_ServiceList.size()+"\n";
						for (int i = 0; i < _ServiceList.size(); i++) {
							BluetoothGattService myService = _ServiceList.get(i);
							String serviceUUID=myService.getUuid().toString();
							if(serviceUUID.equals(_BC01ServiceUUID)){
								_Beacon.BType=BeaconType.BC01;
							}else if(serviceUUID.equals(_BC02ServiceUUID)){
								_Beacon.BType=BeaconType.BC02;
								// Seeing the BC02 service replaces the map with a BC02-typed one,
								// which discards any entries added from services listed before it.
								_CharacteristicHashMap=new CharacteristicHashMap(BeaconType.BC02);
							}
							log += "---- \u93c8\u5d85\u59dfService UUID\u951b\ufffd"+ serviceUUID +" -----\n";
							// 获取特征值
							List<BluetoothGattCharacteristic> characterList = myService.getCharacteristics();
							log += "\u9417\u7470\u7ddbCharacteristic UUID List\u951b\u6b55n";
							for (int j = 0; j < characterList.size(); j++) {
								BluetoothGattCharacteristic myCharacteristic = characterList.get(j);
								log += "("+(j+1)+")\u951b\ufffd" + myCharacteristic.getUuid();
								log += " --> Value\u951b\ufffd"+ StringConvertUtil.bytesToHexString(myCharacteristic.getValue()) +"\n";

								// Only characteristics of the two known services go into the map;
								// those of other services are only logged.
								if(serviceUUID.equals(_BC01ServiceUUID)){
									Log.i("onServicesDiscovered", "\u935a\u6171CharacteristicHashMap\u6d93\ue15f\u574a\u9354\u72b1\u7af4\u6924\u572d\u58d2\u5bf0\ufffd955a1523-0fe2-f5aa-a094-84b8d4f3e8ad --> " + myCharacteristic.getUuid());
									_CharacteristicHashMap.Set(myCharacteristic);
								}else if(serviceUUID.equals(_BC02ServiceUUID)){
									Log.i("onServicesDiscovered", "\u935a\u6171CharacteristicHashMap\u6d93\ue15f\u574a\u9354\u72b1\u7af4\u6924\u572d\u58d2\u5bf0\ufffd0000ff80-0000-1000-8000-00805f9b34fb --> " + myCharacteristic.getUuid());
									_CharacteristicHashMap.Set(myCharacteristic);
								}
							}
							log += "\n\n";
						}
						log += "-------------- \u951b\ufffd"+_Beacon.UUID +"\u951b\u590b\u6e47\u9354\ue4d9ervices\u6dc7\u2103\u4f05End --------------------\n";
						Log.i("onServicesDiscovered", log);
					} catch (Exception e) {
						Log.e("onServicesDiscovered", "\u5bee\u509a\u7236"+e.toString());
					}
				}
			_thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	if(_ConfigCallBack!=null){
                		_ConfigCallBack.OnServicesed(_Beacon.BType,_CharacteristicHashMap);
                	}
                }
            });
			// Either OnNeedToken is posted and reading waits until a token write completes, or the
			// read session starts right away.
			if(!IsNeedToken()){
				ReadConfig();
			}
			super.onServicesDiscovered(gatt, status);
		}
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			Log.i("onCharacteristicRead", "\u7487\u8bf2\u5f47");
			// Results are used only while a read session is running, so reads done outside
			// ReadConfig are ignored.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// 读取到特征表里的数据
				if(_ReadNote!=null&&_ReadNote.isRun){
					CharacteristicType theType=_CharacteristicHashMap.GetType(characteristic.getUuid());
					_ReadNote.Update(characteristic.getUuid().toString());
					byte[] val = characteristic.getValue();
					try {
						// SetItemValue returns the Beacon that replaces _Beacon, decoding the
						// value by the map's beacon type.
						_Beacon=BeaconCharacteristicHandle.SetItemValue(_Beacon,theType,_CharacteristicHashMap._BeaconType,val);
						// The false flag marks read mode; clearing isRun after success keeps later
						// reads from sending OnReaded a second time.
						if(_ReadNote.IsOk(_Beacon.BType,false)){
							_ReadNote.isRun=false;
							
							_thisActivity.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                	if(_ConfigCallBack!=null){
				                		_ConfigCallBack.OnReaded(_Beacon, true);
				                	}
				                }
				            });
						}
					} catch (Exception ex) {
						Log.e("ReadConfig", "\u947e\u5cf0\u5f47\u6d93\ufffd\u6924\u7470\ufffd\u714e\u3051\u7490\u30ef\u7d12\u9358\u71b7\u6d1c\u951b\ufffd"+ex.toString());
					}
					
				}
			}
			super.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			Log.i("onCharacteristicWrite", "\u9350\u6b0f\u53c6");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Before any write session, a completed Token write means the token was accepted
				// by the device, so the configuration read starts. After WirteConfig has run,
				// _WriteNote stays set unless the session failed, and this path is skipped.
				if(_WriteNote==null){
					CharacteristicType theType=_CharacteristicHashMap.GetType(characteristic.getUuid());
					if(theType==CharacteristicType.Token){
						ReadConfig();
					}
				}
				if(_WriteNote!=null&&_WriteNote.isRun){
					_WriteNote.Update(characteristic.getUuid().toString());
					// True marks write mode; once the note reports done, isRun is cleared so
					// OnWriteCallBack is sent once per session.
					if(_WriteNote.IsOk(_Beacon.BType,true)){
						_WriteNote.isRun=false;
						_thisActivity.runOnUiThread(new Runnable() {
			                @Override
			                public void run() {
			                	if(_ConfigCallBack!=null){
			                		_ConfigCallBack.OnWriteCallBack();
			                	}
			                }
			            });
					}
				}
				
			}
			super.onCharacteristicWrite(gatt, characteristic, status);
		}
		
	};
	/**
	 * 异步操作写配置
	 */
	private class WriteConfigTask extends AsyncTask<Void,Integer,Integer>{
		/**
		 * Holds the target values; GetItemValue turns each field into bytes for the matching
		 * characteristic.
		 */
		private Beacon _WriteBeacon;
		WriteConfigTask(Beacon theBeacon){
			this._WriteBeacon=theBeacon;
		}
		@Override
		protected void onPreExecute(){}
		/**
		 * Counts entries that have a characteristic and a non-null value, the same test
		 * doInBackground uses, so TotalCount matches the number of writes sent unless a write
		 * throws. If reading the map fails, it falls back to the count of non-null
		 * characteristics.
		 */
		public int GetWriteCount(){
			int count=0;
			try {
				Set<Entry<CharacteristicType, BluetoothGattCharacteristic>> allset = _CharacteristicHashMap.GetObject().entrySet();
				// 遍历所有的特征列表
				for(Iterator<Entry<CharacteristicType, BluetoothGattCharacteristic>> iter=allset.iterator();iter.hasNext();){
					Entry<CharacteristicType, BluetoothGattCharacteristic> entry=iter.next();
					CharacteristicType key=entry.getKey();
					BluetoothGattCharacteristic val=entry.getValue();
					try {
						if(val!=null){
							// Bytes are built for the connected beacon's BType, not for the type
							// held in the target beacon.
							byte[] bytes=BeaconCharacteristicHandle.GetItemValue(this._WriteBeacon, key,_Beacon.BType);
							if(bytes!=null){
								count++;
							}
						}
					} catch (Exception ex) {
						Log.e("GetWriteCount", "\u5bee\u509a\u7236\u951b\ufffd"+ex.toString());
					}
				}
			} catch (Exception e) {
				count=_CharacteristicHashMap.SizeIsNotNull();
			}
			return count;
		}
		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			try {
				Set<Entry<CharacteristicType, BluetoothGattCharacteristic>> allset = _CharacteristicHashMap.GetObject().entrySet();
				if(_WriteNote!=null){
					// TotalCount is set before the first write so the write callback can compare
					// completions with it.
					_WriteNote.TotalCount=GetWriteCount();
					// 遍历所有的特征列表
					for(Iterator<Entry<CharacteristicType, BluetoothGattCharacteristic>> iter=allset.iterator();iter.hasNext();){
						Entry<CharacteristicType, BluetoothGattCharacteristic> entry=iter.next();
						CharacteristicType key=entry.getKey();
						BluetoothGattCharacteristic val=entry.getValue();
						try {
							if(val!=null){
								byte[] bytes=BeaconCharacteristicHandle.GetItemValue(this._WriteBeacon, key,_Beacon.BType);
								if(bytes!=null){
									Log.i("WirteConfig", "\u9350\u6b0f\u53c6\u6d93\ufffd\u6924\u572d\u58d2\u5bf0\ufffd"+key.toString());
									val.setValue(bytes);
									_BluetoothGatt.writeCharacteristic(val);
									// The UUID is added to the note only after the write request
									// is sent.
									_WriteNote.Add(val.getUuid().toString());
									// No pause after the last request, so the task ends as soon as
									// it is sent.
									if(iter.hasNext()){
										Thread.sleep(_Interval);
									}
									count++;
								}
							}
						} catch (Exception ex) {
							Log.e("WirteConfig", "\u5bee\u509a\u72362\u951b\ufffd"+ex.toString());
						}
					}
				}
			} catch (Exception e) {
				// A failure to read the map gives -1, which onPostExecute reports as a failed
				// write.
				count=-1;
				Log.e("WirteConfig", "\u5bee\u509a\u72361\u951b\ufffd"+e.toString());
			}
			return count;
		}
		@Override
		protected void onProgressUpdate(Integer... progress){
			//publishProgress——触发
			//onProgressUpdate——UI线程中执行
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// A result of 0, meaning nothing to write, is also reported as failure and drops the
			// note. onPostExecute already runs on the UI thread, so runOnUiThread here runs the
			// action at once.
			if(result<=0){
				_WriteNote=null;
				_thisActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(_ConfigCallBack!=null){
	                		_ConfigCallBack.OnWrited(false);
	                	}
	                }
	            });
			}else{
				_thisActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(_ConfigCallBack!=null){
	                		_ConfigCallBack.OnWrited(true);
	                	}
	                }
	            });
			}
			// Cleared only here, which lets the next WirteConfig start a session.
			writeConfigTask = null;
		}
	}
	/**
	 * 异步操作读配置
	 */
	private class ReadConfigTask extends AsyncTask<Void, Integer, Integer> {
		private Beacon _ReadBeacon=_Beacon;
		ReadConfigTask(){
		}
		@Override
		protected void onPreExecute(){}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int count = 0;
			try {
				Set<Entry<CharacteristicType, BluetoothGattCharacteristic>> allset = _CharacteristicHashMap.GetObject().entrySet();
				if(_ReadNote!=null){
					// The total is the count of non-null characteristics, the same entries the
					// loop reads, so a full pass makes IsOk succeed in onCharacteristicRead.
					_ReadNote.TotalCount=_CharacteristicHashMap.SizeIsNotNull();
					// 遍历所有的特征列表
					for(Iterator<Entry<CharacteristicType, BluetoothGattCharacteristic>> iter=allset.iterator();iter.hasNext();){
						Entry<CharacteristicType, BluetoothGattCharacteristic> entry=iter.next();
						CharacteristicType key=entry.getKey();
						BluetoothGattCharacteristic val=entry.getValue();
						if(val!=null){
							// Each value arrives later in onCharacteristicRead, which decodes it
							// into _Beacon.
							_BluetoothGatt.readCharacteristic(val);
							_ReadNote.Add(val.getUuid().toString());
							if(iter.hasNext()){
								// An interrupt during the pause, as from TaskFlush, escapes to the
								// outer catch and gives -1.
								Thread.sleep(_Interval);
							}
							count++;
						}
					}
				}
			} catch (Exception e) {
				count=-1;
				Log.e("ReadConfig", "\u5bee\u509a\u7236\u951b\ufffd"+e.toString());
			}
			return count;
		}
		@Override
		protected void onProgressUpdate(Integer... progress){
			//publishProgress——触发
			//onProgressUpdate——UI线程中执行
		}
		@Override
		protected void onPostExecute(Integer result) {
			// A positive result sends nothing here; success is reported by onCharacteristicRead
			// once every value has arrived.
			if(result<=0){
				_ReadNote=null;
				_thisActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	if(_ConfigCallBack!=null){
	                		_ConfigCallBack.OnReaded(null, false);
	                	}
	                }
	            });
			}
			readConfigTask = null;
		}
	}
	/**
	 * Compared with getUuid().toString(), which gives lowercase hex, so these constants must stay
	 * lowercase.
	 */
	private final String _BC01ServiceUUID="955a1523-0fe2-f5aa-a094-84b8d4f3e8ad";// BC01 service
	private final String _BC02ServiceUUID="0000ff80-0000-1000-8000-00805f9b34fb";// BC02 service
}
