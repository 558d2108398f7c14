package unnamed;

/**
 * Runs as the program ends: closes the open PSX connection, so PSX is told the client leaves.
 */
class ShutdownHookListener extends Thread {
	ShutdownHookListener(RealShear application) {
	}

	@Override
	public void run() {
		if (RealShear.serverConnection!=null) {
			RealShear.serverConnection.closeConnection();
		}
	}
}
