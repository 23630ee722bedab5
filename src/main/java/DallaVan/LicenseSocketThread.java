/*
 * Serves one license client over a socket on its own thread: it asks the client to identify
 * itself, then answers header messages until the connection closes. Each request is a header
 * object, and some are followed by one payload object that is read straight after it. `run` keeps
 * a license that was sent but not yet confirmed, a claimed license key and a commuted bundle
 * awaiting confirmation, and these connect the request, confirm, release and commute steps. When
 * the loop ends for any reason, an unconfirmed commuted bundle or a still-claimed license is
 * handed back before the socket is closed.
 */
package DallaVan;

import Clients.Client;

import PririTix.ISee_Ui_FloatingLicense;
import PririTix.PririTixContribution;

import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;
import DalraVan.LicenseSocket;

import SyroTro.LicenseKey;

import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;

/**
 * Starts running as soon as it is constructed, so callers only create it and later poll `isClosed`
 * or call `close`.
 */
public class LicenseSocketThread extends Thread{
	/**
	 * Set to null once `run` has finished, after which `isClosed` reports true.
	 */
	private LicenseSocket socket;
	/**
	 * Null until the client sends `SendClientInfo`; the license and commute cases read it without
	 * a null check, so that message must come first.
	 */
	private Client client;
	/**
	 * Set only when the client confirms a received license id, and cleared on release or once a
	 * commute is confirmed; while it is set, the timeout path re-checks its validity.
	 */
	private LicenseKey licenseKeyClaimed;
	public static final String compatibleBuilderVersion = "1.5.1";
	
	/**
	 * Calls `start()` last, so the fields are already set when `run` begins on the new thread.
	 */
	public LicenseSocketThread(Socket s) throws IOException{
		socket = new LicenseSocket(s);
		licenseKeyClaimed = null;
		client = null;
		start();
	}
	
	/**
	 * Closing here also ends the loop in `run`, because the loop checks `socket.isClosed()` on
	 * each pass.
	 */
	public void close() throws IOException{
		if(socket != null)
			socket.close();
	}
	
	/**
	 * A null socket means `run` has already finished, so it counts as closed.
	 */
	public boolean isClosed(){
		if(socket != null)
			return socket.isClosed();
		
		return true;
	}
	
	/**
	 * Reads a header and dispatches on it, one per loop pass; a timed read lets the loop re-check
	 * the claimed license about every pass even when the client is silent.
	 */
	@Override
	public void run() {
		// Holds the license sent in `SendLicenseRequest` until `LicenseReceived` confirms the same
		// id and turns it into a claim.
		FloatingLicense floatingLicense = null;
		// Holds the commuted bundle sent to the client until `CommutedLicenseReceived` arrives; if
		// the connection ends first, the `finally` block releases it.
		CommutedLicense commutedLicenseBundleForCLient = null;
		try{
			System.out.println("sending request client info");
			// Opens the exchange; the client is expected to answer with `SendClientInfo` followed
			// by its info bytes.
			this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.RequestClientInfo);
			
			// Updated after each handled message and used for the two-minute idle limit below.
			long timeLastMessage = System.currentTimeMillis();
			
			Object objReaded = null;
			LicenseSocket.SocketHeaderMessages headerMessage = null;
			
			while(!this.socket.isClosed()){
				// These two values get here only when a payload read returned one of them, so the
				// pass skips reading and goes straight to the closing cases.
				if(headerMessage == LicenseSocket.SocketHeaderMessages.ErrorOccured || headerMessage == LicenseSocket.SocketHeaderMessages.UnknownMessage){
					// keep the error header so the switch below closes the connection
				}else{
					objReaded = null;
					headerMessage = null;
					
					try{
						// A timeout here is normal and is handled as an idle tick rather than an
						// error.
						objReaded = this.socket.socketRead(1000);//start out reading only the header message
					}catch(SocketTimeoutException timoutEx){
						// Both the validity check and the idle check only run while a license is
						// claimed, so a client holding no license is not dropped for being silent.
						if(this.licenseKeyClaimed != null){
							String toDo = "de if isCommuted doet toch niks uit? Want zodra het commuted is, is licenseKeyClaimed == null";
							// Drops the connection when the claim is no longer `Valid`, is
							// commuted, or the client has lost its grant; the `finally` block then
							// releases the claim.
							if(this.licenseKeyClaimed.getLicenseStatus() != URILicenseData.LicenseStatus.Valid || this.licenseKeyClaimed.isCommuted() || (this.client != null && !this.client.getGrantLicense())){
								System.out.println("License is no longer valid or is commuted or client is no longer allowed to be granted a license, closing socket");
								this.close();
							}
							
							// Example: with the last message at 0 and now at 120001 ms, the gap is
							// over the limit and the socket is closed, which ends the loop.
							if(System.currentTimeMillis() - timeLastMessage > 120000L)// no message from the client for 2 minutes
							{
								System.out.println("its been 2 minutes since the last message from client, client is no longer connected!");
								this.close();
							}
						}
						
						// Skips the switch because no header was read on this pass.
						continue;
					}
					
					// Only header objects become `headerMessage`; any other object leaves it null.
					if(objReaded instanceof LicenseSocket.SocketHeaderMessages){
						headerMessage = (LicenseSocket.SocketHeaderMessages)objReaded;
					}else{
						String s = "throw error? readed does not match protocol. Hier eventueel proberen op te vangen? Door te vragen of opnieuw te sturen?" +
								"Langs de andere kant, deze error zou ook niet kunnen optreden, want dan stuurt de ander iets dat niet eerst header is. => dus dan mag het in feite genegeert worden!" +
								"=> Negeer het, maar voeg wel een entry toe aan een error file ofzo.";
					}
					
					// Heartbeats are not logged because they arrive regularly.
					if(headerMessage != LicenseSocket.SocketHeaderMessages.IsConnected){
						System.out.println("client sended: " + headerMessage);
					}
				}
				
				switch(headerMessage){
					case SendClientInfo: {
						System.out.println("client sended client info");
						
						byte[] readedClientInfo = null;
						// The payload follows the header as a separate object and is read with the
						// untimed read.
						objReaded = this.socket.socketRead();

						if(objReaded instanceof byte[]){
							readedClientInfo = (byte[])objReaded;
							
							URIBuilderLicenseData clientInfoLicenseData = ISee_Ui_FloatingLicense.convertLicenseByteArrayToClass(readedClientInfo);
							// Looks up the client for this connection from the decoded info; the
							// grant and max commute days used later come from this object.
							this.client = PririTixContribution.getClientForNewConnection(clientInfoLicenseData);
							
							timeLastMessage = System.currentTimeMillis();
							
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
							// A header in place of the payload is kept in `headerMessage`, so the
							// next pass skips its read and the `UnknownMessage` or `ErrorOccured`
							// case closes the connection.
							headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
							headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
						}else{
							// Any other payload type is answered with `ErrorOccured`, but the
							// connection stays open.
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
						}
						
						break;
					}
					case RequestLicense: {
						System.out.println("client requests license");
						
						//as client send his client info, client website and grantLicense info is also known!
						boolean bLicenseAvailable = PririTixContribution.isLicenseAvailable();
						// Needs `client` from an earlier `SendClientInfo`.
						boolean bGrantLicense = this.client.getGrantLicense();
						
						// Access is checked before availability, so a client without a grant gets
						// `NoAccessGranted` even when licenses are free.
						if(!bGrantLicense){
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.NoAccessGranted);
						}else if(bLicenseAvailable){
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.RequestLicenseRequest);
						}else{
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.NoLicenseAvailable);
						}
						
						timeLastMessage = System.currentTimeMillis();
						
						break;
					}
					case SendLicenseRequest: {
						System.out.println("client sended license request");
						
						byte[] readed = null;
						objReaded = this.socket.socketRead();
						if(objReaded instanceof byte[]){
							readed = (byte[])objReaded;

							URIBuilderLicenseData licenseRequesterData = ISee_Ui_FloatingLicense.convertLicenseByteArrayToClass(readed);
							
							// The license is only offered here; it becomes a claim after the
							// client echoes its id in `LicenseReceived`.
							floatingLicense = PririTixContribution.requestLicense(licenseRequesterData);
							String toDo = "wat als floating license null is vanwege error??";
							System.out.println("sending license with id " + floatingLicense.licenseForClient.licenseId);
							
							byte[] content = ISee_Ui_FloatingLicense.convertFloatingLicenseClassToByteArray(floatingLicense);
							
							// Header then payload, the same order the server uses when it reads
							// from the client.
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.SendLicense);
							this.socket.socketWrite(content);
							
							timeLastMessage = System.currentTimeMillis();

						}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
							headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
							headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
						}else{
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
						}
						
						break;
					}
					case LicenseReceived: {
						System.out.println("client received license");
						
						// Without a pending license, no id is read from the socket, and only the
						// timestamp is refreshed.
						if(floatingLicense != null){
							String licenseId = null;
							objReaded = this.socket.socketRead();
							if(objReaded instanceof String){
								licenseId = (String)objReaded;
								
								// On a match, the claim is registered for this client and the
								// pending license is cleared; on a mismatch, only logs are written
								// and the pending license stays.
								if(licenseId.equals(floatingLicense.licenseForClient.licenseId)){
									this.licenseKeyClaimed = PririTixContribution.claimLicense(floatingLicense, this.client);
									floatingLicense = null;//reset
								}else{
									System.out.println("returned license id: " + licenseId + ", given license id to client: " + floatingLicense.licenseForClient.licenseId);
									System.out.println("returned license id length: " + licenseId.length() + ", given license id length to client: " + floatingLicense.licenseForClient.licenseId.length());
									String s = "Problem, the received licenseId does not match with the one given to the client! What to do? Throw error? Send error to client? Or ignore? Can it occur? Propably not, but if it does what then?";
								}
							}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
								headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
								// These inner `break`s leave the switch at once, so
								// `timeLastMessage` is not refreshed on these paths.
								break;
							}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
								headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
								break;
							}else{
								this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
								break;
							}
						}else{
							System.out.println("mag niet gebeuren, want wordt al opgevangen in requestLicense case. Dus licenseData moet != null zijn. Anders error gooien?");
							String s = "Wat te doen als licenseData claimed null is? Error sturen naar client? Of in server error gooien? Of gewoon negeren?";
						}
						
						timeLastMessage = System.currentTimeMillis();
						
						break;
					}
					case ReleaseLicense: {
						System.out.println("client released used license");
						
						String licenseId = null;
						objReaded = this.socket.socketRead();
						if(objReaded instanceof String){
							licenseId = (String)objReaded;
							
							// Releases only when the id matches the current claim; otherwise
							// nothing is released, but the timestamp is still refreshed.
							if(this.licenseKeyClaimed != null && this.licenseKeyClaimed.getLicenseId().equals(licenseId)){
								PririTixContribution.releaseLicense(this.licenseKeyClaimed, this.client);
								this.licenseKeyClaimed = null;
							}else{
								System.out.println("of this.licenseKeyClaimed == null: " + (this.licenseKeyClaimed == null));
								if(this.licenseKeyClaimed != null){
									System.out.println("of !this.licenseKeyClaimed.licenseData.licenseId.equals(licenseId): " + !this.licenseKeyClaimed.getLicenseId().equals(licenseId));
								}
								String toDo2 = "Wat te doen als licenseData claimed null is? Error sturen naar client? Of in server error gooien? Of gewoon negeren?";
								String s = "Wat te doen als licenseId doorgestuurd verschillend is?? Kan dat wel gebeuren?? => Ja als er een bug is in code => throw error? Of send error code to client?";
							}
							
							
							timeLastMessage = System.currentTimeMillis();
							
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
							headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
							headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
						}else{
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
						}
						
						break;
					}
					case RequestCommuteLicense: {
						System.out.println("client requested commute license, licenseKeyClaimed licenseData status: " + (this.licenseKeyClaimed != null ? this.licenseKeyClaimed.getLicenseStatus() : null));
						
						// Only a still-valid claim can be commuted; in any other case the client
						// gets no reply.
						if(this.licenseKeyClaimed != null && this.licenseKeyClaimed.getLicenseStatus() == URILicenseData.LicenseStatus.Valid){
							//ask client how much days to commute
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.RequestCommuteTime);
						}else{
							System.out.println("mag niet gebeuren, er moet reeds een license geclaimed zijn opdate deze gecommute kan worden. Tenzij geclaimde license niet meer valid is!");
							String s = "mag niet gebeuren. Er moet een license geclaimed zijn opdat deze gecommute kan worden. Schrijf naar error file? of stuur error over socket? En indie niet mogelijk schrijf dan naar error file?";
						}
						
						timeLastMessage = System.currentTimeMillis();
						
						break;
					}
					case SendCommuteTime: {
						System.out.println("client sended commute time");
						
						Date commuteUntil = null;
						objReaded = this.socket.socketRead();
						if(objReaded instanceof Long){
							// The payload is read as epoch milliseconds for the requested end of
							// the commute.
							commuteUntil = new Date();
							commuteUntil.setTime((Long)objReaded);
							
							//check if this actually is less then max commute time for this client
							Calendar calendarNow = Calendar.getInstance();
							// Adding days through `DAY_OF_WEEK` moves the date forward by whole
							// days. Example: with a maximum of 7 days and a request 30 days ahead,
							// the end is capped at now plus 7 days.
							calendarNow.add(Calendar.DAY_OF_WEEK, this.client.getMaxCommuteDays());
							Date maxCommuteDateForClient = calendarNow.getTime();
							
							if(maxCommuteDateForClient.before(commuteUntil)){//is maxCommuteTime before given commute time?
								commuteUntil = maxCommuteDateForClient;
							}
							
							System.out.println("client requests to commute until: " + commuteUntil.toString());
							
							// Uses the current claim and client; the returned bundle is kept until
							// the client confirms it.
							commutedLicenseBundleForCLient = PririTixContribution.commuteLicense(this.licenseKeyClaimed, this.client, commuteUntil);
							byte[] contentCommutedLicenseBundle = ISee_Ui_FloatingLicense.convertCommutedLicenseClassToByteArray(commutedLicenseBundleForCLient);
							
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.SendCommutedLicense);
							this.socket.socketWrite(contentCommutedLicenseBundle);
							
							timeLastMessage = System.currentTimeMillis();
							
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
							headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
							headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
						}else{
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
						}
						
						break;
					}
					case CommutedLicenseReceived: {
						System.out.println("client sended confirmation of received commuted license");
						
						
						if(commutedLicenseBundleForCLient != null){
							String licenseIdCommuted = null;
							objReaded = this.socket.socketRead();
							if(objReaded instanceof String){
								licenseIdCommuted = (String)objReaded;
								System.out.println("licenseId commuted: " + licenseIdCommuted);
								
								// When the confirmed id differs from the claim, the commute is
								// released again; in both outcomes the bundle and the claim are
								// cleared next.
								if(!licenseIdCommuted.equals(this.licenseKeyClaimed.getLicenseId())){//should never be the case!
									PririTixContribution.releaseCommutedLicense(commutedLicenseBundleForCLient, this.client);
								}
								
								// Once cleared, the `finally` block releases neither, and the
								// timeout checks stop because there is no claim left.
								commutedLicenseBundleForCLient = null;
								this.licenseKeyClaimed = null;
							}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
								headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
								break;
							}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
								headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
								break;
							}else{
								this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
								break;
							}
						}else{
							System.out.println("mag niet gebeuren. Dus commutedLicenseBundle moet != null zijn. Anders error gooien?");
							String s = "Wat te doen als commutedLicenseBundle null is? Error sturen naar client? Of in server error gooien? Of gewoon negeren?";
						}
						
						timeLastMessage = System.currentTimeMillis();
						
						break;
					}
					case ReleaseCommutedLicense:
						System.out.println("client released commuted license");
						
						byte[] readedCommutedLicense = null;
						objReaded = this.socket.socketRead();
						if(objReaded instanceof byte[]){
							readedCommutedLicense = (byte[])objReaded;
							String licenseIdReleased = null;
							
							// The `finally` always sends the reply header and the released id,
							// even if decoding or releasing throws; in that case the id sent is
							// null and the exception then ends the loop.
							try {
								CommutedLicense commutedLicenseBundle = ISee_Ui_FloatingLicense.convertCommutedLicenseByteArrayToClass(readedCommutedLicense);
								
								licenseIdReleased = PririTixContribution.releaseCommutedLicense(commutedLicenseBundle, this.client);
								System.out.println("licenseIdReleased: " + licenseIdReleased);
							} catch (Exception e) {
								throw e;
							}finally{
								this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.CommutedLicenseReceived);
								this.socket.socketWrite(licenseIdReleased);
							}
							
							timeLastMessage = System.currentTimeMillis();
							
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.UnknownMessage){//unknown message
							headerMessage = LicenseSocket.SocketHeaderMessages.UnknownMessage;
						}else if(objReaded == LicenseSocket.SocketHeaderMessages.ErrorOccured){//error occured
							headerMessage = LicenseSocket.SocketHeaderMessages.ErrorOccured;
						}else{
							this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.ErrorOccured);
						}
						
						break;
					// Heartbeat: it only refreshes the idle timer.
					case IsConnected:
						//client is still there
						
						timeLastMessage = System.currentTimeMillis();
						
						break;
					case UnknownMessage: {
						String toDo4 = "error gooien, popup, of schrijven naar file?";
						
						// Closing ends the loop, and the `finally` block then releases anything
						// this connection still holds.
						this.close();
						
						break;
					}
					case ErrorOccured: {
						String toDo3 = "error gooien, popup, of schrijven naar file?";
						
						this.close();
						
						break;
					}
					default: {
						String toDo2 = "unknown header. ook error gooien, popup, of schrijven naar file?";
						
						// Any other header is answered with `UnknownMessage` and the connection
						// stays open.
						this.socket.socketWrite(LicenseSocket.SocketHeaderMessages.UnknownMessage);
						
						break;
					}
				}
			}
		}catch(EOFException e){
			//ok, if we are here, the other side has closed the connection
		}catch (IOException e) {
			//catch other io exceptions
			if(!this.socket.isClosed()){
				String toDo2 = "Indien een niet sluit error optreedt, moet error gegooid worden? Of gestuurd worden naar client?? => of schrijf naar file?";
				// The trace is printed only while the socket is still open, so a read that fails
				// because the socket was closed, for example by `close()` from another thread,
				// ends the thread quietly.
				e.printStackTrace();
			}
			
		}finally{
			// Runs on every exit, whether normal, EOF, IO failure or unchecked exception.
			if(this.client != null){
				this.client.setLastConnectedDate(new Date());
			}
			
			// Checked before the claim because it clears `licenseKeyClaimed`; this keeps the claim
			// behind a sent commute from also going through `releaseLicense`.
			if(commutedLicenseBundleForCLient != null){
				PririTixContribution.releaseCommutedLicense(commutedLicenseBundleForCLient, this.client);
				commutedLicenseBundleForCLient = null;
				this.licenseKeyClaimed = null;
			}
		
			// A claim that was neither released nor commuted is handed back when the connection
			// ends.
			if(this.licenseKeyClaimed != null){
				PririTixContribution.releaseLicense(this.licenseKeyClaimed, this.client);
				this.licenseKeyClaimed = null;
			}
			
			
			try {
				this.close();
				// Nulling the socket makes `isClosed` return true from now on, and it is never
				// reopened.
				this.socket = null;
			} catch (IOException e) {

			}
		}
	}
}
