/*
 * Frames typed messages over one socket. Each message is a one-letter type tag sent as a two-byte
 * char, a four-byte int payload length, then the payload. socketWrite picks the tag from the Java
 * type of the value. socketReadInput reverses it: h gives a SocketHeaderMessages, s a String, l a
 * byte array and D a Long. Strings and header names use the platform default charset on both ends,
 * so both peers need the same one.
 */
package DalraVan;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

public class LicenseSocket {
	private Socket s = null;
	private DataInputStream dis = null;
	private DataOutputStream dos = null;

	/**
	 * The enum names are the wire tags, so renaming a constant changes the protocol.
	 */
	private enum SocketContentTypes {
		s, // string message
		h, // HeaderMessage
		l, // byte array
		D // long value
	}

	/**
	 * Headers travel as their names, not ordinals, so renaming a constant breaks peers while
	 * reordering does not.
	 */
	public enum SocketHeaderMessages {
		IsConnected,
		NoAccessGranted,
		NoLicenseAvailable,
		RequestClientInfo,
		RequestLicense,
		RequestLicenseRequest,
		RequestCommuteLicense,
		RequestCommuteTime,
		SendClientInfo,
		LicenseReceived,
		CommutedLicenseReceived,
		ReleaseLicense,
		ReleaseCommutedLicense,
		SendLicenseRequest,
		SendLicense,
		SendCommuteTime,
		SendCommutedLicense,
		UnknownMessage,
		ErrorOccured
	}

	public LicenseSocket(Socket s) throws IOException {
		this.s = s;
		dis = new DataInputStream(s.getInputStream());
		dos = new DataOutputStream(s.getOutputStream());
	}

	public void close() throws IOException {
		s.close();
	}

	public boolean isClosed() {
		return s.isClosed();
	}

	/**
	 * True means only that both writes went through without an IOException; no reply is read.
	 */
	public boolean checkConnection() {
		if (s != null) {
			try {
				socketWrite(SocketHeaderMessages.IsConnected);
				socketWrite(SocketHeaderMessages.IsConnected);
				return true;
			} catch (IOException ex) {
			}
		}
		return false;
	}

	/**
	 * Throws SocketTimeoutException if no data arrives within the given time; the overload below
	 * passes 0, which blocks without limit.
	 */
	public Object socketRead(int timeOutMilliSeconds) throws IOException, EOFException, SocketTimeoutException {
		s.setSoTimeout(timeOutMilliSeconds);
		return socketReadInput();
	}

	public Object socketRead() throws IOException, EOFException {
		s.setSoTimeout(0);
		return socketReadInput();
	}

	private Object socketReadInput() throws IOException, EOFException, SocketTimeoutException {
		// readChar and readInt throw EOFException if the peer closes before a full header arrives.
		char dataType = dis.readChar();
		int dataLength = dis.readInt();
		if (dataLength < 0) {
			throw new IOException("invalid message length received over socket: " + dataLength);
		}
		// The payload is read in chunks of at most 512 bytes; for a length of 1300 that is reads
		// of up to 512, 512 and 276 bytes.
		byte[] content = new byte[512];

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int bytesRead = 0;
		int totalBytesRead = 0;
		// never read past the end of this message
		while (totalBytesRead < dataLength
				&& (bytesRead = dis.read(content, 0, Math.min(content.length, dataLength - totalBytesRead))) != -1) {
			baos.write(content, 0, bytesRead);
			totalBytesRead += bytesRead;
			content = new byte[512];

		}
		Object readed = null;
		SocketContentTypes contentType = null;
		try {
			// An unknown tag returns null only after its payload has been consumed, so the next
			// read still starts at a message boundary.
			contentType = SocketContentTypes.valueOf("" +dataType);
		} catch (IllegalArgumentException ex) {
			return null;
		}
		switch (contentType) {
		case h:
			try {
				// A header name that matches no constant also yields null rather than an
				// exception.
				readed = SocketHeaderMessages.valueOf(new String(baos.toByteArray()));
			} catch (IllegalArgumentException ex) {
				return null;
			}
			break;
		case s:
			readed = new String(baos.toByteArray());
			break;
		case l:
			readed = baos.toByteArray();
			break;
		case D:
			// Expects exactly the eight big-endian bytes written by socketWrite; fewer bytes make
			// getLong throw BufferUnderflowException.
			readed = ByteBuffer.wrap(baos.toByteArray()).getLong();
			break;
		default:
			System.out.println("unknown character received over socket: " + dataType);
			break;
		}
		return readed;
	}

	public void socketWrite(Object contentToWrite) throws IOException {
		byte[] content = null;
		if (contentToWrite instanceof SocketHeaderMessages) {
			dos.writeChars(SocketContentTypes.h.name());
			content = ((SocketHeaderMessages) contentToWrite).name().getBytes();
		} else if (contentToWrite instanceof byte[]) {
			dos.writeChars(SocketContentTypes.l.name());
			content = (byte[]) contentToWrite;
		} else if (contentToWrite instanceof String) {
			dos.writeChars(SocketContentTypes.s.name());
			content = ((String) contentToWrite).getBytes();
		} else if (contentToWrite instanceof Long) {
			dos.writeChars(SocketContentTypes.D.name());
			// Eight bytes in ByteBuffer's default big-endian order, matching getLong on the read
			// side.
			content = ByteBuffer.allocate(Long.BYTES).putLong((long) contentToWrite).array();
		} else {
			System.out.println("unknown instance for contentToWrite. Class of contentToWrite is: "
					+ contentToWrite.getClass().getCanonicalName());
		}

		// The length counts payload bytes, not chars; the String "abc" goes out as 2 tag bytes, 4
		// length bytes holding 3, then 3 payload bytes, nine bytes in total.
		dos.writeInt(content.length);
		dos.write(content);
		dos.flush();
	}
}
