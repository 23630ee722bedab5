/*
 * Presents a caller-supplied list of Client objects to a Swing JTable. The ColumnHeaders enum
 * fixes the number, order and labels of the columns. Each cell is read by asking
 * Client.getClientData for a full row keyed by those labels. The constructor keeps the caller's
 * list itself, so addClientToData and removeClient change that list and also notify any table
 * listening. The lookup helpers search the same list by computer name or by computer ID.
 */
package Clients;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ClientsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = -6077698594960283892L;

	public enum ColumnHeaders {
		
		ComputerName("Computer name"),
		ComputerId("Computer ID"),
		Usage("Usage"),
		Commuted("Commuted"),
		CommutedUntil("Commuted until");

		public final String label;

		private ColumnHeaders(String label) {
			this.label = label;
		}

		/**
		 * Searches linearly for an exact label match and returns null when no constant matches.
		 */
		public static ColumnHeaders valueOfLabel(String label) {
			for (ColumnHeaders e : values()) {
				if (e.label.equals(label))
					return e;
			}
			return null;
		}
	}

	private ArrayList<Client> data;

	public ClientsTableModel(ArrayList<Client> clientsData) {
		data = clientsData;
	}

	@Override
	public int getColumnCount() {
		return ColumnHeaders.values().length;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	/**
	 * Column index i maps to the i-th enum constant; for example, 2 gives "Usage".
	 */
	public String getColumnName(int columnIndex) {
		return getColumnNames()[columnIndex];
	}
	
	public String[] getColumnNames() {
		String[] columnNames = new String[getColumnCount()];
		for (int i = 0; i < ColumnHeaders.values().length; i++) {
			columnNames[i] = ColumnHeaders.values()[i].label;
		}
		return columnNames;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Builds the whole row for every single cell and then picks one entry, so each call costs
		// work in proportion to the column count.
		return Client.getClientData(data.get(rowIndex), getColumnNames())[columnIndex];
	}

	public ArrayList<Client> getClientsData() {
		return data;
	}
	
	public void addClientToData(Client clientToAdd) {
		// The size before adding is the new row's index: with 3 clients stored, the new row is row
		// 3.
		int storedClients = data.size();
		data.add(clientToAdd);
		fireTableRowsInserted(storedClients, storedClients);
		fireTableDataChanged();
	}

	public void removeClient(Client clientToRemove) {
		// Client does not override equals, so this removes the first entry that is this same
		// instance and does nothing if it is absent.
		data.remove(clientToRemove);
		
		fireTableDataChanged();
	}
	
	public Client getClientAtRow(int rowIndex) {
		return data.get(rowIndex);
	}
	
	
	/**
	 * Computer names need not be unique, so every match is returned; an empty list means no match.
	 */
	public ArrayList<Client> getClientsForName(String computerName) {
		ArrayList<Client> clients = new ArrayList<>();
		for (Client client_i : data) {
			if (client_i.computerName.equals(computerName)) {
				clients.add(client_i);
			}
		}
		return clients;
	}

	/**
	 * Returns the first client with this ID, or null if none has it.
	 */
	public Client getClientForId(String computerId) {
		Client client = null;
		for (Client client_i : data) {
			if (client_i.computerId.equals(computerId)) {
				client = client_i;
				break;
			}
		}
		return client;
	}
}
