/*
 * Runs one client session against a simulator server over a line-based TCP protocol. It connects,
 * ticks the connection box, then reads lines until the stream ends or "exit" arrives. Lines of the
 * form Q<op><number>=<value> update static fields on RealShear, and L lines fill RealShear's
 * lexicon maps, which sendLoadLists later replays. Each Qs121 line drives a wind-shear state
 * machine held in RealShear.statusStep: at 2 it loads and scales the selected profile, at 3 it
 * waits for the activation criteria, and at 4 it sends one profile entry each time the previous
 * entry's duration has passed. Every write goes through sendLine, which closes the connection on a
 * write error, and leaving the read loop leads to closeConnection.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

/**
 * One instance serves one connection and owns the socket and streams below. The state it reads and
 * writes lives in static fields of RealShear, next to the Swing components it updates.
 */
final class RealShearNetThread extends Thread
{
	/**
	 * Created in run and closed by closeConnection; it stays null if the connect attempt throws.
	 */
	private Socket socket = null;
	private BufferedReader reader = null;
	/**
	 * Opened with auto-flush, so each println in sendLine reaches the socket at once.
	 */
	private PrintWriter writer = null;
	/**
	 * Set when the server sends "exit"; closeConnection then skips sending its own "exit" line.
	 */
	private boolean premature;
	private String host;
	private int port;
	/**
	 * When true, connection failures are only logged and no dialog is shown.
	 */
	private boolean silent = false;
	/**
	 * Static, so all instances share it. It is reset to the current time each time a Q line's
	 * number parses, and the startDate check and the injection timer both compare against it.
	 */
	private static Date lastMessage = new Date();

	/**
	 * Only stores the target; nothing connects until the thread is started and run executes.
	 */
	RealShearNetThread(String host, int port, boolean silent)
	{
		this.host = host;
		this.port = port;
		this.silent = silent;
	}

	@Override
	public final void run()
	{
		try
		{
			// Either failure below ends the thread before the read loop. Each catch unticks the
			// connection box and clears psxNetConn, and shows a dialog only when silent is false
			// and RealShear.connectionRequested is false.
			socket = new Socket(host, port);
			writer = new PrintWriter(socket.getOutputStream(), true);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		}
		catch (UnknownHostException e)
		{
			if (!silent && !RealShear.connectionRequested)
			{
				JOptionPane.showMessageDialog(null, "Unknown host error:\n" + e, RealShear.windowTitle, JOptionPane.WARNING_MESSAGE);
			}
			// run returns here before the read loop and does not call closeConnection.
			RealShear.netConnCheckBox.setSelected(false);
			RealShear.psxNetConn = false;
			System.out.println(e);
			return;
		}
		catch (IOException e)
		{
			if (!silent && !RealShear.connectionRequested)
			{
				JOptionPane.showMessageDialog(null, "Connection error. Is the PSX server running? Here's the error received:\n" + 
					e, RealShear.windowTitle, JOptionPane.WARNING_MESSAGE);
			}
			RealShear.netConnCheckBox.setSelected(false);
			RealShear.psxNetConn = false;
			System.out.println(e);
			return;
		}
		
		// Set only after the socket and both streams were created.
		RealShear.psxNetConn = true;
		RealShear.netConnCheckBox.setSelected(true);
		
		// At this point we have successfully created a connection to the PSX server.

		try
		{
			// Latest Qi232 value. It stays 0 until that line arrives and is read only at
			// initialisation, where it sets the TAS threshold for modes 1 and 8.
			int pfdVr = 0;
			// Holds the latest value of each Qs328 to Qs335 line, at index number minus 328. The
			// injection step edits the slot chosen by focussedWx and sends it back.
			String[] weatherZones = {"","","","","","","","",""};
			// Earliest time the next profile entry may be sent. Because it starts at construction
			// time, the first entry goes out on the first eligible Qs121 after activation.
			Date nextInjection = new Date();

			// Currently selected shear profile
			String[] shearEvent = null;
			// These point at, or hold copies of, the selected profile's tables, and the injection
			// step reads them all at index step. Every table of a profile must therefore have the
			// same length.
			int[] codes = null;
			int[] altCodes = null;
			int[] activation = null;
			int[] headings = null;
			int[] speeds = null;
			// Index of the next profile entry to send. It is reset to 0 on each pass of the
			// activation wait and after the last entry has been sent.
			int step = 0;
			int[] durations = null;

			String[] shearData = null;
			String line;

			// Each profile N is a set of parallel tables. durationsN gives the seconds before the
			// next entry may go out, and stepsN holds "<letter><horizontal>;<vertical>" strings
			// sent as Qs475. codesN and altCodesN are sent as Qi141, directionsN are offsets added
			// to the current heading, and speedsN feed the weather-zone fields. Profile 3 has nine
			// entries of six seconds each.
			int[] durations3 = {6, 6, 6, 6, 6, 6, 6, 6, 6};
			String[] steps3 = {"N0;0","N7;700", "N10;980", "N20;200", "N0;-1400", "N2;-2000", "N-22;-2500", "N-40;1000", "N-50;-2000"};
			int[] codes3 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes3 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions3 = {0, 90, 0, 0, 90, 90, 90, 90, -90};
			int[] speeds3 = {0, 6, 0, 0, 3, 23, 7, 7, 10};
			// Three threshold/flag pairs, at indexes 0/1 for TAS, 2/3 for RA and 4/5 for pitch. A
			// zero threshold disables its pair, and a flag of 1 means greater than while anything
			// else means less than. With every threshold zero, as here, the event starts as soon
			// as it is loaded.
			int[] activationCriteria3 = {0, 0, 0, 0, 0, 0};

			// Profile 6 has eight entries: a 2-second lead-in, then 20 seconds each.
			int[] durations6 =      { 2,  20,  20, 20, 20,   20,  20, 20};
			String[] steps6 = {"C0;0","C20;0","C40;0","C60;0","C80;0","C99;0","C-99;0", "C0;0"};
			int[] codes6 =          { 0,   0,   0,  0,  0,   0,   0,  0};
			int[] altCodes6 =       { 0,   0,   0,  0,  0,   0,   0,  0};
			int[] directions6 =              {0,   0,   0,  0,  0,   0,   0,  0};
			int[] speeds6 =            {0,   0,   0,  0,  0,   0,   0,  0};
			int[] activationCriteria6 = {0,0,0,0,0,0};

			// Profile 1 has twelve 2-second entries. Its activation threshold at index 0 is
			// replaced at initialisation by pfdVr - 12, and the 1 at index 1 makes it a
			// greater-than test.
			int[] durations1 = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps1 = {"L5;0", "L5;0", "L8;300", "L0;0", "L-10;-720", "L-15;-1080", "L-19;-1320", "L-15;-1200", "L-12;-1200", "L-8;-1080", "L0;-500", "L0;0"};
			int[] codes1 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes1 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions1 = {0, -90, -90, -90, -90, -90, -90, -90, -90, -90, -90, 0};
			int[] speeds1 = {0, 7, 10, 12, 12, 10, 8, 8, 5, 5, 3, 0};
			int[] activationCriteria1 = {0, 1, 0, 0, 0, 0};

			// Profile 5 has twenty entries with zero directions and speeds, and no heading offset
			// is applied to it. The weather fields it sends are therefore "0000000" and "0".
			int[] durations5 = {2,   4,   4,  4,  4,   4,   4,  4,  4,  4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 2};
			String[] steps5 = {"N9;0","N23;1200","N24;2280","N12;-600","N9;-1200","N6;-1320","N11;-1020", "N12;-960","N-9;-900","N7;0","N0;-2400","N-7;-2400","N0;-2400",
					"N-7;0","N-6;-1200","N-6;-2280","N-8;-1800","N-11;0","N0;600","N0;1200"};
			int[] codes5 =            { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes5 =         { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions5 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds5 = {  0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria5 = {0,0,0,0,0,0};

			// Profile 2 has thirteen 3-second entries. Its activation {0, 0, 600, -1} means RA
			// less than 600.
			int[] durations2 = {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
			String[] steps2 = {"L10;0", "L15;0", "L20;0", "L30;0", "L30;-180", "L30;-600", "L35;-240", "L33;-720", "L15;-1980", "L-5;-1200", "L-28;0", "L-28;0", "L0;0"};
			int[] codes2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes2 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions2 = {-90, -90, -90, -90, -90, -90, -90, -90, -90, -90, -90, 0, 0};
			int[] speeds2 = {10, 20, 20, 12, 12, 10, 8, 8, 5, 5, 3, 0, 0};
			int[] activationCriteria2 = {0, 0, 600, -1, 0, 0};

			// Profile 7 has 32 entries. It is the only profile with nonzero codes, and its speeds
			// table is all zeros from new int[32].
			int[] durations7 = {2,   20,   20,  20,  20,   20,   20,  20,  20,  20, 20, 20, 20, 20,
					20,  20,  20,  20,   20,  20, 20, 20, 20, 20, 20,  20,  20,  20,
					20, 20, 20, 10};
			String[] steps7 = {"N0;0","N20;3000","N40;2000","N60;1000","N0;0","N-20;-3000","N-50;-6000",
					"N-99;-9999","N-60;-7000","N0;0","N30;0","N80;3000","N0;0","N-80;8000",
					"N-50;-6000","N0;0","N30;2000","N-30;-2000",
					"N40;4000","N-50;-5000","N30;3000","N0;0",
					"N-50;-8000","N30;3000","N99;9999","N-99;-9999",
					"N60;6000","N-60;-6000","N30;3000","N-30;-3000",
					"N30;2000","N0;0"};
			int[] codes7 = { 0,   0,   130,  -130,  0,   0,   199,  -199,  0,  0, 0, 150, 0, 0,
					0,  130,  -130,  0,   0,  199, -199, 0, 0, 0,
					199,  -199,  0,  0,   0,  150,  0,  0};
			int[] altCodes7 = { 0,   0,   0,    0,  0,   0,   0,    0,  0,  0, 0, 0, 0, 0,
					0,    0,  0,  0,    0,  0, 0, 0, 0, 0, 0,  0,  0,0,
					0, 0, 0, 0};
			int[] directions7 = {0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0,
					0,  0,  0,  0,  0,  0, 0, 0, 0, 0, 0,  0,  0, 0,
					0, 0, 0, 0};
			int[] speeds7 = new int [32];
			int[] activationCriteria7 = { 0,0,0,0,0,0};

			// Profile 8 has eighteen 2-second entries, and its TAS threshold is replaced at
			// initialisation by pfdVr - 8. Profiles 9, 10, 11, 13 and 15 to 18 share this
			// 18-entry, 2-second shape.
			int[] durations8 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps8 = {"N0;0","N-50;0","N-100;0","N-100;0","N-100;0","N-100;0","N-100;0","N-100;0","N-90;0","N-80;0","N-70;0", "N-60;0","N-50;0","N-40;0","N-30;0","N-20;0","N-10;0", "N0;0"};
			int[] codes8 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes8 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions8 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds8 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria8 = {140,1,           0,           0,  0,  0};

			// Profile 9 is also used by mode 14. Its activation is pitch greater than 5.
			int[] durations9 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps9 = {"N0;0","N-50;0","N-100;0","N-100;0","N-100;0","N-100;0","N-100;0","N-100;0","N-90;0","N-80;0","N-70;0", "N-60;0","N-50;0","N-40;0","N-30;0","N-20;0","N-10;0", "N0;0"};
			int[] codes9 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes9 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions9 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds9 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria9 = {0,0,0,0,5,1};

			int[] durations10 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps10 = {"N0;0","N-50;-100","N-100;-50","N-100;0","N-100;50","N-100;100","N-100;0","N-100;-100","N-90;0","N-80;-100","N-70;-50", "N-60;-100", "N-50;-50", "N-40;0", "N-30;50", "N-20;100", "N-10;50", "N0;0"};
			int[] codes10 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes10 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions10 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds10 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			// Activation here is RA greater than 100, since the flag at index 3 is 1.
			int[] activationCriteria10 = {0,0,100,1,0,0};

			int[] durations11 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps11 = {"N0;0","N-50;-100","N-100;-50","N-100;0","N-100;50","N-100;100","N-100;0","N-100;-100","N-90;0","N-80;-100","N-70;-50","N-60;-100", "N-50;-50", "N-40;0", "N-30;50", "N-20;100", "N-10;50", "N0;0"};
			int[] codes11 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes11 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions11 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds11 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			// Activation here is RA greater than 200.
			int[] activationCriteria11 = {0,0,200,1,0,0};

			// Profile 12 has 22 entries, and the sixteenth lasts 10 seconds. Its activation is RA
			// less than 1200.
			int[] durations12 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 10, 2, 2, 2, 2, 2, 2};
			String[] steps12 = {"N0;0","N10;5","N20;10","N30;15","N40;20","N50;20","N25;0","N15;-30","N10;-80","N5;-100","N0;-100","N-50;-100","N-100;-100","N-100;-100","N-100;-80","N-50;-50","N-50;-25","N-100;-25","N-100;0","N-100;0","N-50;0","N0;0"};
			int[] codes12 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes12 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions12 =     { 0,   -20,   -90,  -90,  -90,   -90,   -90,  -90,  -90,  -90, -90, -90, -90, -90, -90, -90, -90, -90, -90, 0, 0, 0};
			int[] speeds12 = { 0,   15,   20,  25,  35,   50,   50,  50,  50,  50, 50, 50, 50, 50, 50, 50, 50, 50, 35, 25, 10, 0};
			int[] activationCriteria12 = {0,0,1200,-1,0,0};

			int[] durations13 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps13 = {"N0;0","N-50;-25","N-100;-50","N-100;-75","N-100;-100","N-100;-100","N-100;-75", "N-100;-50","N-90;-25", "N-80;0", "N-70;25", "N-60;50", "N-50;75", "N-40;100", "N-30;75", "N-20;50", "N-10;25", "N0;0"};
			int[] codes13 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes13 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions13 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds13 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			// Activation here is RA less than 300.
			int[] activationCriteria13 = {0,0,300,-1,0,0};

			int[] durations15 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps15 = {"N0;0","N-50;-25","N-100;-50","N-100;-75","N-100;-100", "N-100;-100","N-100;-75","N-100;-50","N-90;-25","N-80;0","N-70;25", "N-60;50","N-50;75","N-40;100","N-30;75","N-20;50","N-10;25", "N0;0"};
			int[] codes15 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes15 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions15 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds15 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria15 = {0,0,0,0,5,1};

			int[] durations16 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps16 = {"N0;0","N-50;-25","N-100;-50","N-100;-75","N-100;-100", "N-100;-100","N-100;-75","N-100;-50","N-90;-25","N-80;0","N-70;-25", "N-60;-50","N-50;-75","N-40;-100","N-30;-100","N-20;-75","N-10;-50", "N0;0"};
			int[] codes16 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes16 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions16 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds16 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria16 = {0,0,0,0,5,1};

			int[] durations17 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps17 = {"N0;0","N20;25","N40;50","N60;75","N80;100", "N80;100","N80;50","N80;25","N80;0","N80;-25","N80;-50", "N0;-75","N-100;-100","N-100;-100","N-100;-100","N-50;-75","N-25;-50", "N0;0"};
			int[] codes17 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes17 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions17 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds17 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			// Activation here is RA less than 800, and profile 18 below uses the same criteria.
			int[] activationCriteria17 = {0,0,800,-1,0,0};

			int[] durations18 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps18 = {"N0;0","N-50;0","N-100;0","N-100;0","N-100;0","N-100;0","N-100;0","N-100;0","N-90;0","N-80;0","N-70;0", "N-60;0","N-50;0","N-40;0","N-30;0","N-20;0","N-10;0", "N0;0"};
			int[] codes18 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes18 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions18 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds18 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria18 = {0,0,800,-1,0,0};

			// Profile 19 has 37 entries and no activation criteria, so it starts as soon as it is
			// loaded.
			int[] durations19 =      { 2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2, 
					2,   2,   2,  2,  2,   2,   2,  2,  2,  2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
			String[] steps19 = {"N0;0","N10;5","N20;5","N30;10","N40;15","N50;20","N60;10","N70;5","N80;20","N90;30",
					"N100;20","N100;10","N100;15","N100;10","N100;0","N100;-10","N100;-20","N100;-30","N100;-50",
					"N0;-100","N-100;-100","N-100;-100","N-100;-100","N-100;-80","N-100;-60","N-100;-100",
					"N-100;-100","N-90;-90","N-80;-80","N-70;-70","N-60;-60","N-50;-50","N-40;-40","N-30;-30",
					"N-20;-20","N-10;-10", "N0;0"};
			int[] codes19 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 
					0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] altCodes19 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 
					0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] directions19 =     { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 
					0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] speeds19 = { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 
					0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
			int[] activationCriteria19 = {0,0,0,0,0,0};

			// Profile 4 has thirteen 5-second entries. Its activation is TAS greater than 30.
			int[] durations4 = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
			String[] steps4 = {"N10;0","N20;0","N30;0","N40;0","N50;0","N50;0","N0;-500", "N-20;-1500","N0;-2000","N0;-2000","N0;-2000","N0;-1500","N0;0"};
			int[] codes4 =          { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0};
			int[] altCodes4 =       { 0,   0,   0,  0,  0,   0,   0,  0,  0,  0, 0, 0, 0};
			int[] directions4 = { 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 0};
			int[] speeds4 = { 5,  10,  15, 20,  25,  30,  30,  30,  30,  30, 15, 0, 0};
			int[] activationCriteria4 = {30,1,0,0,0,0};

			// Sends demand lines for Qs481, Qs482 and Qs483, the three variables parsed in the var
			// == 481, 482 and 483 blocks near the end of the Qs branch.
			sendLine("demand=Qs481");
			sendLine("demand=Qs482");
			sendLine("demand=Qs483");

			// Read loop
			while ((line = reader.readLine()) != null)
			{
				// This level catches only StringIndexOutOfBoundsException. An empty line, which
				// fails at charAt(0), or a line shorter than three characters that reaches the id=
				// test is logged, and reading continues with the next line.
				try
				{
					if (line.charAt(0) == 'Q')
					{
						// The number sits between index 2 and the '=', and op is the character at
						// index 1. A Q line without '=' gives idx -1, substring then throws, and
						// the generic catch below logs it.
						int idx = line.indexOf('=');
						try
						{
							int var = Integer.parseInt(line.substring(2, idx));
							char op = line.charAt(1);
							// Updated only after the number parses. The Qs121 handler uses it as
							// the current time.
							lastMessage = new Date();
							
							if (op == 's')
							{
								switch (var)
								{
									case 0:
										// substring(4) skips "Qs0=", which is the prefix length
										// for a one-digit number.
										RealShear.registration = line.substring(4).trim();
										if (RealShear.debugMode) System.out.println("Registration: " + line.substring(6).trim());
										break;

									case 1:
										RealShear.selcal = line.substring(4).trim();
										if (RealShear.debugMode) System.out.println("Selcal: " + line.substring(6).trim());
										break;

									case 2:
										RealShear.company = line.substring(4).trim();
										if (RealShear.debugMode) System.out.println("Company: " + line.substring(6).trim());
										break;
									
									// timeOffset is the simulator time minus the local time, in
									// milliseconds. For example, 1000500 received at a local
									// 1000000 gives 500.
									case 123:
										// TimeEarth
										RealShear.timeEarth = Long.parseLong(line.substring(6).trim());
										RealShear.timeOffset = RealShear.timeEarth - lastMessage.getTime();
										
										if (RealShear.debugMode)
										{
											System.out.println("TimeEarth: " + line.substring(6).trim());
											System.out.println("timeOffset: " + RealShear.timeOffset);
											// formatDuration throws on a negative argument. When
											// timeOffset is positive this happens, and the
											// generic catch logs it after timeEarth and
											// timeOffset are already set.
											System.out.println(formatDuration(-1L * RealShear.timeOffset));
										}
										break;
									
									case 124:
										if (RealShear.debugMode)
										{
											System.out.println("TimeClockL: " + line.substring(6).trim());
											// The difference from the stored timeEarth is only
											// logged; nothing is kept.
											System.out.println("DeltaClock: " + (Long.parseLong(line.substring(6).trim()) - RealShear.timeEarth));
										}
										break;
										
									case 121:
									{
										// Qs121 needs at least five ';' fields. A shorter value
										// throws ArrayIndexOutOfBoundsException, which the generic
										// catch logs, and the step logic is skipped for that line.
										shearData = line.substring(6).trim().split(";");
										
										// Radians to degrees
										double pitch = Double.parseDouble(shearData[0]) / 100000.0 * 57.29577951308232;
										// Pitch and bank arrive multiplied by 100000 while heading
										// arrives unscaled. A raw pitch of 8727, for example, is
										// 0.08727 rad, or about 5.0 degrees.
										double bank = Double.parseDouble(shearData[1]) / 100000.0 * 57.29577951308232;
										double heading = Double.parseDouble(shearData[2]) * 57.29577951308232;
										// Altitude and TAS arrive in thousandths, so 150000
										// becomes 150.0.
										double altitude = Double.parseDouble(shearData[3]) / 1000.0;
										double tas = Double.parseDouble(shearData[4]) / 1000.0;
										
										// -9999 means no Qs444 value has been seen. Using 0 keeps
										// altitudeAgl equal to the raw altitude.
										if (RealShear.thresholdAltitude == -9999)
										{
											RealShear.thresholdAltitude = 0;
										}
										
										// Truncates altitude to whole units and subtracts the Qs444
										// value. For example 1523.7 - 1500 gives 23. The
										// activation RA checks compare against this.
										RealShear.altitudeAgl = (int) altitude - RealShear.thresholdAltitude;
								
										RealShear.pitch = pitch;
										RealShear.bank = bank;
										RealShear.heading = heading;
										RealShear.altitude = altitude;
										RealShear.trueAirspeed = tas;
										
										// Step logic runs only for Qs121 lines stamped after
										// RealShear.startDate, and only while statusStep is 2, 3
										// or 4. Qs121 lines therefore pace the whole event, and
										// nothing advances between them.
										if (lastMessage.getTime() > RealShear.startDate.getTime() && 
										(RealShear.statusStep == 2 || RealShear.statusStep == 3 || RealShear.statusStep == 4))
										{
											// Labelled block. A break initialisation jumps past
											// the shared scaling loop straight to the activation
											// wait, while a plain break in the second switch falls
											// into that loop.
											initialisation:
											if (step == 0 && RealShear.statusStep == 2)
											{
												// Moving to 3 at once means this block runs once per
												// event. Later Qs121 lines go straight to the wait
												// or the injection.
												RealShear.statusStep = 3;
												
												if (RealShear.debugMode) System.out.println("Initialising shear variables");
								
												// selectedEvent is 1-based, hence the - 1. modeIndex
												// maps it to one of the profile numbers handled by
												// the cases below.
												switch (ShearModeLookup.modeIndex[RealShear.selectedEvent - 1])
												{
													case 1:
														shearEvent = steps1;
														durations = durations1;
														altCodes = altCodes1;
														codes = codes1;
														activation = activationCriteria1;

														// The directions are copied because the loop below
														// rewrites each entry, which leaves directions1
														// unchanged for the next event. Each copy length
														// must match its table's length.
														headings = new int[12];
														System.arraycopy(directions1, 0, headings, 0, 12);

														speeds = new int[12];
														System.arraycopy(speeds1, 0, speeds, 0, 12);
														
														// Offset the directions and wrap them into 0-359
														for (int x = 0; x < 12; x++)
														{
															// Adds the current heading and wraps once. For
															// example 350 + 90 = 440 becomes 80. A single wrap
															// is correct only for sums in -360..719.
															headings[x] = (int) (heading + headings[x]);
															if (headings[x] < 0)
															{
																headings[x] += 360;
															}
															if (headings[x] >= 360)
															{
																headings[x] -= 360;
															}
														}
														break;

													case 2:
														shearEvent = steps2;
														durations = durations2;
														altCodes = altCodes2;
														codes = codes2;
														activation = activationCriteria2;

														headings = new int[13];
														System.arraycopy(directions2, 0, headings, 0, 13);

														speeds = new int[13];
														System.arraycopy(speeds2, 0, speeds, 0, 13);
										
														// Offset the directions and wrap them into 0-359
														for (int x = 0; x < 13; x++)
														{
															// Uses the same heading offset and single wrap as
															// mode 1. For example, a heading of 10 plus -90
															// gives -80, which becomes 280.
															headings[x] = (int) (heading + headings[x]);
															
															if (headings[x] < 0)
															{
																headings[x] += 360;
															}
															
															if (headings[x] >= 360)
															{
																headings[x] -= 360;
															}
														}											
														break;

													case 3:
														shearEvent = steps3;
														durations = durations3;
														altCodes = altCodes3;
														codes = codes3;
														activation = activationCriteria3;

														headings = new int[9];
														System.arraycopy(directions3, 0, headings, 0, 9);

														speeds = new int[9];
														System.arraycopy(speeds3, 0, speeds, 0, 9);
														
														// Offset the directions and wrap them into 0-359
														for (int x = 0; x < 9; x++)
														{
															// Profile 3's offsets are 0, 90 and -90. With a
															// heading of 300, each 90 entry becomes 390 - 360 =
															// 30.
															headings[x] = (int) (heading + headings[x]);
															
															if (headings[x] < 0)
															{
																headings[x] += 360;
															}
															
															if (headings[x] >= 360)
															{
																headings[x] -= 360;
															}
														}
														break;

													case 4:
														shearEvent = steps4;
														durations = durations4;
														altCodes = altCodes4;
														codes = codes4;
														activation = activationCriteria4;
														
														headings = new int[13];
														System.arraycopy(directions4, 0, headings, 0, 13);

														speeds = new int[13];
														System.arraycopy(speeds4, 0, speeds, 0, 13);
														
														// Offset the directions and wrap them into 0-359
														for (int x = 0; x < 13; x++)
														{
															headings[x] = (int) (heading + headings[x]);
															if (headings[x] < 0)
															{
																headings[x] += 360;
															}
															if (headings[x] >= 360)
															{
																headings[x] -= 360;
															}
														}
														break;
		
													// Modes 5, 6 and 7 keep their raw directions with no
													// heading offset. They take the default branch of
													// the second switch, so no slider scaling is applied
													// to them either.
													case 5:
														shearEvent = steps5;
														durations = durations5;
														altCodes = altCodes5;
														codes = codes5;
														activation = activationCriteria5;
														
														headings = new int[20];
														System.arraycopy(directions5, 0, headings, 0, 20);

														speeds = new int[20];
														System.arraycopy(speeds5, 0, speeds, 0, 20);
														break;

													case 6:
														shearEvent = steps6;
														durations = durations6;
														altCodes = altCodes6;
														codes = codes6;
														activation = activationCriteria6;
														
														headings = new int[8];
														System.arraycopy(directions6, 0, headings, 0, 8);

														speeds = new int[8];
														System.arraycopy(speeds6, 0, speeds, 0, 8);
														break;
														
													case 7:
														shearEvent = steps7;
														durations = durations7;
														altCodes = altCodes7;
														codes = codes7;
														activation = activationCriteria7;
														
														headings = new int[32];
														System.arraycopy(directions7, 0, headings, 0, 32);

														speeds = new int[32];
														System.arraycopy(speeds7, 0, speeds, 0, 32);
														break;
														
													case 8:
														// From mode 8 on, the step strings are copied too,
														// because the scaling loops below rewrite shearEvent
														// entries in place. Without the copy, the scaling
														// would compound on every event.
														shearEvent = new String[18];
														System.arraycopy(steps8, 0, shearEvent, 0, 18);
														durations = durations8;
														altCodes = altCodes8;
														codes = codes8;
														activation = activationCriteria8;
														
														headings = new int[18];
														System.arraycopy(directions8, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds8, 0, speeds, 0, 18);
														break;

													case 9:
														shearEvent = new String[18];
														System.arraycopy(steps9, 0, shearEvent, 0, 18);
														durations = durations9;
														altCodes = altCodes9;
														codes = codes9;
														activation = activationCriteria9;
														
														headings = new int[18];
														System.arraycopy(directions9, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds9, 0, speeds, 0, 18);
														break;

													case 10:
														shearEvent = new String[18];
														System.arraycopy(steps10, 0, shearEvent, 0, 18);
														durations = durations10;
														altCodes = altCodes10;
														codes = codes10;
														activation = activationCriteria10;
														
														headings = new int[18];
														System.arraycopy(directions10, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds10, 0, speeds, 0, 18);
														break;

													case 11:
														shearEvent = new String[18];
														System.arraycopy(steps11, 0, shearEvent, 0, 18);
														durations = durations11;
														altCodes = altCodes11;
														codes = codes11;
														activation = activationCriteria11;
														
														headings = new int[18];
														System.arraycopy(directions11, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds11, 0, speeds, 0, 18);
														break;

													case 12:
														shearEvent = new String[22];
														System.arraycopy(steps12, 0, shearEvent, 0, 22);
														durations = durations12;
														altCodes = altCodes12;
														codes = codes12;

														headings = new int[22];
														System.arraycopy(directions12, 0, headings, 0, 22);

														speeds = new int[22];
														System.arraycopy(speeds12, 0, speeds, 0, 22);

														activation = activationCriteria12;
														break;
														
													case 13:
														shearEvent = new String[18];
														System.arraycopy(steps13, 0, shearEvent, 0, 18);
														durations = durations13;
														altCodes = altCodes13;
														codes = codes13;
														activation = activationCriteria13;
														
														headings = new int[18];
														System.arraycopy(directions13, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds13, 0, speeds, 0, 18);
														break;

													// Mode 14 reuses profile 9's tables. It differs only
													// in going through the combo-prefix scaling below.
													case 14:
														shearEvent = new String[18];
														System.arraycopy(steps9, 0, shearEvent, 0, 18);
														durations = durations9;
														altCodes = altCodes9;
														codes = codes9;
														activation = activationCriteria9;
														
														headings = new int[18];
														System.arraycopy(directions9, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds9, 0, speeds, 0, 18);
														break;

													case 15:
														shearEvent = new String[18];
														System.arraycopy(steps15, 0, shearEvent, 0, 18);
														durations = durations15;
														altCodes = altCodes15;
														codes = codes15;
														activation = activationCriteria15;
														
														headings = new int[18];
														System.arraycopy(directions15, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds15, 0, speeds, 0, 18);
														break;

													case 16:
														shearEvent = new String[18];
														System.arraycopy(steps16, 0, shearEvent, 0, 18);
														durations = durations16;
														altCodes = altCodes16;
														codes = codes16;
														activation = activationCriteria16;
														
														headings = new int[18];
														System.arraycopy(directions16, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds16, 0, speeds, 0, 18);
														break;

													case 17:
														shearEvent = new String[18];
														System.arraycopy(steps17, 0, shearEvent, 0, 18);
														durations = durations17;
														altCodes = altCodes17;
														codes = codes17;
														activation = activationCriteria17;
														
														headings = new int[18];
														System.arraycopy(directions17, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds17, 0, speeds, 0, 18);
														break;

													case 18:
														shearEvent = new String[18];
														System.arraycopy(steps18, 0, shearEvent, 0, 18);
														durations = durations18;
														altCodes = altCodes18;
														codes = codes18;
														activation = activationCriteria18;
														
														headings = new int[18];
														System.arraycopy(directions18, 0, headings, 0, 18);

														speeds = new int[18];
														System.arraycopy(speeds18, 0, speeds, 0, 18);
														break;

													case 19:
														shearEvent = new String[37];
														System.arraycopy(steps19, 0, shearEvent, 0, 37);
														durations = durations19;
														altCodes = altCodes19;
														codes = codes19;
														activation = activationCriteria19;
														
														headings = new int[37];
														System.arraycopy(directions19, 0, headings, 0, 37);

														speeds = new int[37];
														System.arraycopy(speeds19, 0, speeds, 0, 37);
														break;

													default:
														break;
												}
								
												// Special case settings for activation; only some modes are scaled by the sliders below
												switch (ShearModeLookup.modeIndex[RealShear.selectedEvent - 1])
												{
													case 1:
														// Mode 1's TAS threshold follows Vr: a pfdVr of 150
														// gives 138, and a pfdVr still at 0 gives -12. This
														// writes into activationCriteria1 itself, so the
														// value stays until the next initialisation rewrites
														// it.
														activation[0] = pfdVr - 12;
														break initialisation;

													case 8:
														// Mode 8 sets its threshold the same way with an
														// offset of 8, then the plain break runs the shared
														// scaling loop.
														activation[0] = pfdVr - 8;
														break;

													case 9:
													case 10:
													case 11:
													case 12:
													case 13:
													case 19:
														// These modes reach the shared scaling loop with
														// their tables unchanged.
														break;

													case 14:
													case 15:
													case 16:
													case 17:
													case 18:
														// Scale the steps by the sliders, using the prefix of the selected item
														for (int x = 0; x < shearEvent.length; x++)
														{
															// The letter comes from the first character of the
															// direction combo's selected item instead of the
															// table. This loop scales only the step strings, not
															// speeds or headings. With both sliders at 50,
															// "N-100;-50" becomes the combo letter followed by
															// "-50;-25".
															char prefix = ((String) RealShear.shearDirectionCombo.getSelectedItem()).charAt(0);
															
															String[] data = shearEvent[x].substring(1).split(";");
															Double horiz = Double.parseDouble(data[0]);
															Double vert = Double.parseDouble(data[1]);
															
															Double horiz2 = RealShear.shearVelocitySlider.getValue() / 100.0 * horiz;
															Double vert2 = RealShear.verticalShearSlider.getValue() / 100.0 * vert;

															shearEvent[x] = String.format("%s%1.0f;%1.0f", prefix, horiz2, vert2);
															
															if (RealShear.debugMode) System.out.println(shearEvent[x]);
														}
														break initialisation;

													default:
														// Modes 2 to 7, and any mode not listed, use their
														// tables as loaded.
														break initialisation;
												}

												// Scale the steps and speeds by the sliders and offset the directions
												for (int x = 0; x < shearEvent.length; x++)
												{					
													// Keeps the table's own letter and scales the
													// horizontal and vertical values by the two sliders
													// as percentages. It also truncates the scaled speed
													// and offsets and wraps the direction. With the
													// velocity slider at 50, speed 35 becomes 17 and
													// "N-80;0" becomes "N-40;0".
													char prefix = shearEvent[x].charAt(0);
													
													String[] data = shearEvent[x].substring(1).split(";");
													Double horiz = Double.parseDouble(data[0]);
													Double vert = Double.parseDouble(data[1]);
													
													Double horiz2 = RealShear.shearVelocitySlider.getValue() / 100.0 * horiz;
													Double vert2 = RealShear.verticalShearSlider.getValue() / 100.0 * vert;

													shearEvent[x] = String.format("%s%1.0f;%1.0f", prefix, horiz2, vert2);
													
													speeds[x] = (int) (RealShear.shearVelocitySlider.getValue() / 100.0 * speeds[x]);
													
													headings[x] = (int) (heading + headings[x]);
													
													if (headings[x] < 0)
													{
														headings[x] += 360;
													}
													
													if (headings[x] >= 360)
													{
														headings[x] -= 360;
													}

													if (RealShear.debugMode) System.out.println("TAS: " + shearEvent[x] + " Dir: " + headings[x] + " Spd: " + speeds[x]);
												}
											}
											
											// Wait for the activation criteria
											if (RealShear.statusStep != 4)
											{
												// Runs while statusStep is 3, including on the Qs121
												// that just initialised. Each enabled criterion
												// appends its text and may set statusStep to 4, and
												// meeting any one of them is enough.
												String statusText = "Waiting for activation criteria to be met: ";

												if (RealShear.debugMode)
												{
													System.out.println("Activation TAS:" + activation[0]);
													System.out.println("Activation TAS GT/LT:" + activation[1]);
													System.out.println("Activation RA:" + activation[2]);
													System.out.println("Activation RA GT/LT:" + activation[3]);
													System.out.println("Activation Pitch:" + activation[4]);
													System.out.println("Activation Pitch GT/LT:" + activation[5]);
												}

												// TAS is truncated before comparing. With threshold
												// 30 and flag 1, a TAS of 30.9 does not activate but
												// 31.2 does.
												if (activation[0] != 0)
												{
													if (activation[1] == 1)
													{
														statusText += String.format("TAS greater than %d", activation[0]);
														// Compares the truncated TAS from Qs121, not the IAS
														// read from Qs483.
														if ((int)tas > activation[0])
														{
															RealShear.statusStep = 4;
														}
													}
													else
													{
														statusText += String.format("TAS less than %d", activation[0]);
														if ((int)tas < activation[0])
														{
															RealShear.statusStep = 4;
														}
													}
													// Each pass of the wait puts step back to 0, so
													// injection begins at the first entry.
													step = 0;
												}

												// For profile 2's threshold of 600 with flag -1, an
												// altitudeAgl of 599 activates and 600 does not.
												if (activation[2] != 0)
												{
													if (activation[3] == 1)
													{
														statusText += String.format("RA greater than %d", activation[2]);
														// altitudeAgl is the altitude minus the Qs444
														// value, computed above.
														if (RealShear.altitudeAgl > activation[2])
														{
															RealShear.statusStep = 4;
														}
													}
													else
													{
														statusText += String.format("RA less than %d", activation[2]);
														if (RealShear.altitudeAgl < activation[2])
														{
															RealShear.statusStep = 4;
														}
													}
													step = 0;
												}
												
												if (activation[4] != 0)
												{
													if (activation[5] == 1)
													{
														statusText += String.format("Pitch greater than %d", activation[4]);
														if ((int)pitch > activation[4])
														{
															RealShear.statusStep = 4;
														}
													}
													else
													{
														// A pitch criterion with flag other than 1 compares
														// altitudeAgl, not pitch.
														statusText += String.format("RA less than %d", activation[4]);
														if (RealShear.altitudeAgl < activation[4])
														{
															RealShear.statusStep = 4;
														}
													}
													step = 0;
												}

												// With no criteria at all, the event starts on this
												// same pass.
												if (activation[0] == 0 && activation[2] == 0 && activation[4] == 0)
												{
													RealShear.statusStep = 4;
													step = 0;
												}
												
												if (RealShear.statusStep == 4)
												{
													// Sent once, on the pass where activation is met,
													// because statusStep 4 skips this block afterwards.
													sendLine("Qi139=0");
												}
												
												// The text is built from the parts above, for
												// example "Waiting for activation criteria to be
												// met: RA less than 600".
												RealShear.statusLabel.setText(statusText);
												
												// Modes 1 to 5 clear the analysis label, and every
												// other mode shows the slider values as they are
												// read now.
												switch (ShearModeLookup.modeIndex[RealShear.selectedEvent - 1])
												{
													case 1:
													case 2:
													case 3:
													case 4:
													case 5:
														RealShear.analysisLabel.setText("");
														break;
														
													default: // The other modes are scaled by the sliders
														RealShear.analysisLabel.setText(String.format("Max shear set to %d kts / %d fpm. Press abort to change these values.", RealShear.shearVelocitySlider.getValue(), RealShear.verticalShearSlider.getValue()));
														break;
												}
											}
											
											// The active phase can begin on the same Qs121 that
											// met the criteria.
											if (RealShear.statusStep == 4)
											{
												if (RealShear.debugMode) System.out.println(String.format("Next injection in: %dms", lastMessage.getTime() - nextInjection.getTime()));
												
												// Actual injection flow control
												if (lastMessage.getTime() > nextInjection.getTime())
												{
													nextInjection.setTime(lastMessage.getTime() + durations[step] * 1000L);
													
													// Order per entry: the step string as Qs475, then
													// altCodes and codes as two Qi141 lines, then the
													// edited weather zone.
													String command = String.format("Qs475=%s", shearEvent[step]);
													sendLine(command);
													
													command = String.format("Qi141=%s", altCodes[step]);
													sendLine(command);
													command = String.format("Qi141=%s", codes[step]);
													sendLine(command);

													// focussedWx comes from Qi240 and must lie in
													// 0..8. The stored string needs at least 20 ';'
													// fields. A shorter string throws, and the generic
													// catch skips the rest of this step without
													// incrementing it.
													String weatherZone = weatherZones[RealShear.focussedWx];
													
													String[] splitdata = weatherZone.split(";");
													// Fields 18 and 19 get the entry's speed and wrapped
													// heading. Speed 7 and heading 80 give "0708007" and
													// "7".
													splitdata[18] = String.format("%02d%03d%02d", speeds[step], headings[step], speeds[step]);
													splitdata[19] = String.format("%d", speeds[step]);

													weatherZone = join(splitdata, ";");

													// Sent back under the Qs number it came from, which
													// is 328 plus the slot.
													command = String.format("Qs%d=%s", 328 + RealShear.focussedWx, weatherZone);
													sendLine(command);
													
													RealShear.statusLabel.setText("Shear in progress...");

													// Extract the interesting info
													String[] parts = shearEvent[step].substring(1).split(";");
													
													// Step strings hold whole numbers, either from the
													// tables or from the "%1.0f" format, so parseInt
													// accepts them. A negative horizontal value is
													// labelled a tailwind, so "N-50;-25" shows
													// "Tailwind: -50kts Climb rate: -25fpm".
													int horiz = Integer.parseInt(parts[0]);

													String windLabel = "Headwind: ";
													if (horiz < 0)
													{
														windLabel = "Tailwind: ";
													}
													
													RealShear.analysisLabel.setText(windLabel + parts[0] + "kts Climb rate: " + parts[1] + String.format("fpm Xwind: %d @ %d kts", headings[step], speeds[step]));
													
													RealShear.progressBar.setStringPainted(true);
													// Shows the percentage of entries sent, truncated.
													// After the first of 18 entries, 1.0 / 18 * 100 is
													// about 5.6, which shows as 5.
													RealShear.progressBar.setValue((int) ((step + 1.0) / shearEvent.length * 100.0));
													
													// step now names the next entry. Reaching
													// shearEvent.length means every entry has been sent.
													step++;
												}
												
												// abortStatus 1 is the abort flag. It pins the step
												// to the last entry until that entry is sent.
												if (RealShear.abortStatus == 1 && step < shearEvent.length - 1)
												{
													step = shearEvent.length - 1;
												}

												// At the end of the event
												if (step == shearEvent.length)
												{
													if (RealShear.debugMode) System.out.println("Shear event completed");
													if (RealShear.abortStatus == 1)
													{
														RealShear.statusLabel.setText("Shear event aborted");
													}
													else
													{
														RealShear.statusLabel.setText("Shear event completed");
													}
													
													step = 0;
													
													// Reset the event selection button
													RealShear.resetEventButtonLabel();
												}
											}
										}
										break;
									}

									// Cached for the injection step, which replaces fields 18 and
									// 19 of the focused slot.
									case 328:
									case 329:
									case 330:
									case 331:
									case 332:
									case 333:
									case 334:
									case 335:
										weatherZones[var - 328] = line.substring(6).trim();
										break;

									default:
										break;
								}

								// Fields 0, 3 and 6 are used, so the value needs at least 7 ';'
								// fields. Otherwise the generic catch logs it, after thresholdAltitude
								// may already be set.
								if (var == 444) 
								{
									shearData = line.substring(6).trim().split(";");	
									RealShear.runway = shearData[0];
									// Replaces the -9999 marker, and every later Qs121 subtracts
									// it from the altitude.
									RealShear.thresholdAltitude = Integer.parseInt(shearData[3]);
									if (RealShear.debugMode) System.out.println(String.format("%s RWY%s threshold altitude = %s",shearData[6], shearData[0], shearData[3]));
								}

								if (var == 424)
								{
									RealShear.gear = line.substring(6).trim();
									if (RealShear.debugMode) System.out.println("Gear: " + line.substring(6).trim());
								}

								if (var == 425)
								{
									RealShear.flaps = line.substring(6).trim();
									if (RealShear.debugMode) System.out.println("Flaps: " + line.substring(6).trim());
								}

								if (var == 481)
								{
									if (RealShear.debugMode) System.out.println("481: " + line.substring(10).trim());
									shearData = line.substring(10).trim().split(";");
									// Needs at least four ';' fields, each divided by 10, so 1234
									// gives 123.4.
									RealShear.bankAngle = Double.parseDouble(shearData[0]) / 10.0;
									RealShear.headingAngle = Double.parseDouble(shearData[1]) / 10.0;
									RealShear.verticalSpeed = Double.parseDouble(shearData[2]) / 10.0;
									RealShear.groundSpeed = Double.parseDouble(shearData[3]) / 10.0;
								}

								if (var == 483)
								{
									shearData = line.substring(6).trim().split(";");

									// Only the first field is used. It is divided by 10, so 1452
									// gives 145.2.
									RealShear.indicatedAirspeed = Double.parseDouble(shearData[0]) / 10.0;
									if (RealShear.debugMode) System.out.println("483 IAS: " + RealShear.indicatedAirspeed);
								}

								if (var == 482)
								{
									if (RealShear.debugMode) System.out.println("482: " + line.substring(idx + 1).trim());
									shearData = line.substring(idx + 1).trim().split(";");
									
									// Only fields 5 to 8 are read, so the value needs at least
									// nine ';' fields. Each is divided by 100, so 2550 gives 25.5.
									RealShear.radioAltitude = Double.parseDouble(shearData[5]) / 100.0;
									RealShear.engineThrust = Double.parseDouble(shearData[6]) / 100.0;									
									RealShear.flapPosition = Double.parseDouble(shearData[7]) / 100.0;
									RealShear.gearPosition = Double.parseDouble(shearData[8]) / 100.0;
								}

								if (var == 191)
								{
									if (RealShear.debugMode) System.out.println("Qs191: " + line.substring(6).trim());
								}

								if (var == 309)
								{
									if (RealShear.debugMode) System.out.println("Qs309: " + line.substring(6).trim());
								}

								if (var == 475)
								{
									if (RealShear.debugMode) System.out.println("Qs475: " + line.substring(6).trim());
								}
							}
							else if (op == 'i')
							{
								// Cases that use substring(6) expect a three-digit number such as
								// Qi240, where index 6 is just past the '='. Cases that use idx +
								// 1 work for a number of any length.
								switch (var)
								{
									case 240:	// focussed wx
										if (RealShear.debugMode) System.out.println("Focussed wx:" + line.substring(6).trim());
										// Selects which weatherZones slot the injection step edits.
										RealShear.focussedWx = Integer.parseInt(line.substring(6).trim());
										break;                  
								
									case 129:
										if (RealShear.debugMode) System.out.println("Sim Paused = " + line.substring(idx + 1).trim());
										RealShear.simPaused = Integer.parseInt(line.substring(idx + 1).trim());
										break;

									case 232:	// PFD Vr
										if (RealShear.debugMode) System.out.println("PFDVr = " + line.substring(6).trim());
										// Kept in this thread only. It takes effect at the next
										// initialisation, for modes 1 and 8.
										pfdVr = Integer.parseInt(line.substring(6).trim());
										break;
		
									case 197:
										if (RealShear.debugMode) System.out.println("Fatal = " + line.substring(idx + 1).trim());
										RealShear.fatal = Integer.parseInt(line.substring(idx + 1).trim());
										break;
									
									case 223:
										if (RealShear.debugMode) System.out.println("Gross weight = " + line.substring(6).trim());
										RealShear.grossWeight = Double.parseDouble(line.substring(6).trim()) / 10.0;
										break;

									case 236:
										if (RealShear.debugMode) System.out.println("TOGA Time = " + line.substring(6).trim());
										RealShear.togaTime = Integer.parseInt(line.substring(6).trim());
										break;

									case 237:
										if (RealShear.debugMode) System.out.println("Stickshaker = " + line.substring(6).trim());
										RealShear.stickshaker = Integer.parseInt(line.substring(6).trim());
										break;

									case 141:
										if (RealShear.debugMode) System.out.println(line.substring(6).trim());
										break;

									case 207:
										if (RealShear.debugMode) System.out.println("VertDeviation = " + line.substring(6).trim());
										break;

									default:
										break;
								}
							}
							else if (op == 'h')
							{
								switch (var)
								{
									case 388:
										// Every Qh value handled here is an integer taken after
										// the '='.
										RealShear.speedBrakeLever = Integer.parseInt(line.substring(idx + 1).trim());
		
										if (RealShear.debugMode) System.out.println("SpdBrkLever: " + line.substring(idx + 1).trim());
										break;
			
									case 170:
										RealShear.gearLever = Integer.parseInt(line.substring(idx + 1).trim());
		
										if (RealShear.debugMode) System.out.println("GearLever: " + line.substring(idx + 1).trim());
										break;
									
									case 389:
										RealShear.flapLever = Integer.parseInt(line.substring(idx + 1).trim());
		
										if (RealShear.debugMode) System.out.println("FlapLever: " + line.substring(idx + 1).trim());
										break;         

									case 400:
										RealShear.apDisconnect = Integer.parseInt(line.substring(idx + 1).trim());
		
										if (RealShear.debugMode) System.out.println("APDisc: " + line.substring(idx + 1).trim());
										break;

									case 115:
										RealShear.mwFo = Integer.parseInt(line.substring(idx + 1).trim());
										
										if (RealShear.debugMode) System.out.println("MWFO: " + line.substring(idx + 1).trim());
										break;	            

									case 114:
										RealShear.mwCp = Integer.parseInt(line.substring(idx + 1).trim());
										
										if (RealShear.debugMode) System.out.println("MWCP: " + line.substring(idx + 1).trim());
										break;

									default:
										break;
								}
							}
						}
						catch (NumberFormatException e)
						{
							System.out.println("Number format exception: " + e);
							e.printStackTrace();
						}
						catch (Exception e)
						{
							System.out.println("General exception in RealShearNetThread: " + e);
							e.printStackTrace();
						}
					}

					else if (line.charAt(0) == 'L')
					{
						// Lexicon lines look like L<op><number>(...)=<name>. For example, a line
						// "Li5(X)=Foo" stores "Foo" -> "Qi5" in lexLoad1Qi, while "Li40(X)=Bar"
						// would go to lexLoad2Qi.
						String[] kv = line.split("=");
						
						// This ignores lexicon group names
						if (kv[0].contains("(D)") || kv[0].contains("(Y)"))
						{                    
							// Do nothing                                        
						}
						else
						{
							// op is the single letter after the L, and the number runs from index
							// 2 to the first '('.
							String op = kv[0].substring(1,2);
							int var = Integer.parseInt(kv[0].substring(2, kv[0].indexOf("(")));
	
							// Qi numbers up to 31 go to the load1 map and higher ones to the load2
							// map, which matches the groups sendLoadLists sends. A later line with
							// the same name replaces the earlier mapping.
							if (op.contains("i") && var <= 31)
							{
								RealShear.lexLoad1Qi.put(kv[1], String.format("Q%s%d", op, var));
								if (RealShear.debugMode) System.out.println("adding to lex_load1Qi: " + kv[1] + " = " + String.format("Q%s%d", op, var));
							}

							if (op.contains("i") && var > 31)
							{
								RealShear.lexLoad2Qi.put(kv[1], String.format("Q%s%d", op, var));
								if (RealShear.debugMode) System.out.println("adding to lex_load2Qi: " + kv[1] + " = " + String.format("Q%s%d", op, var));
							}

							if (op.contains("h"))
							{
								RealShear.lexLoad2Qh.put(kv[1], String.format("Q%s%d", op, var));
								if (RealShear.debugMode) System.out.println("adding to lex_load2Qh: " + kv[1] + " = " + String.format("Q%s%d", op, var));
							}

							if (op.contains("s"))
							{
								RealShear.lexLoad2Qs.put(kv[1], String.format("Q%s%d", op, var));
								if (RealShear.debugMode) System.out.println("adding to lex_load2Qs: " + kv[1] + " = " + String.format("Q%s%d", op, var));
							}
						}
					}
					
					else if (line.substring(0, 3).equals("id="))
					{
						try
						{
							// Any line starting with "id=" is only logged; nothing is stored.
							System.out.println("Connection OK. Our client id: " + line);
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
					}
					else if (line.length() > 8 && line.substring(0, 8).equals("version="))
					{
						// Ignored
					}
					
					else if (line.equals("load1"))
					{
						// Ignored
					}
					
					else if (line.equals("load2"))
					{
						// Ignored
					}
	
					else if (line.equals("load3"))
					{
						// Ignored
					}
					else if (line.equals("exit"))
					{
						// The server ended the session. premature keeps closeConnection from
						// answering with its own "exit".
						premature = true;
						break;
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					System.out.println("StringIndexOutOfBoundsException in RealShearNetThread: " + e);
					e.printStackTrace();
				}
			}
		}
		catch (IOException e)
		{
			// A read failure ends the loop here and falls through to the cleanup below. This
			// includes a failure after sendLine has already closed the reader.
			System.out.println(e);
		}
		// The session has ended, whether PSX closed it, the line dropped or the box was unticked.
		RealShear.psxNetConn = false;
		RealShear.netConnCheckBox.setSelected(false);
		// May run a second time after sendLine already called it. Closing a reader or socket that
		// is already closed has no further effect.
		closeConnection();
	}

	// Sends "exit" unless the server ended the session, then closes the writer, the reader and the socket.
	final void closeConnection()
	{
		try
		{
			// premature is true only after the server sent "exit". Otherwise a live writer sends
			// "exit" first.
			if (!premature)
			{
				if (writer != null)
				{
					writer.println("exit");
					try
					{
						sleep(20L); // Give it time to read the line before the socket closes at
						// either end
					}
					catch (InterruptedException e)
					{
						System.out.println("Error in finalJobs: " + e);
					}
					writer.close();
				}
			}
			// The reader and socket are closed even when the writer branch was skipped.
			if (reader != null)
			{
				reader.close();
			}
			if (socket != null)
			{
				socket.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("Error in finalJobs" + e);
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one line when a writer exists and silently drops the call before run opens the socket
	 * or after a failed connect. checkError flushes and reports any write failure, which triggers
	 * closeConnection. The read loop then fails on its next read and the session ends.
	 */
	private void sendLine(String message)
	// Send a message
	{
		if (writer != null)
		{
			if (RealShear.debugMode) System.out.println("Sending: " + message);
			writer.println(message);

			if (writer.checkError())
			{
				// socket cut off. Do cleanup
				closeConnection();
			}
		}
	}
	
	/**
	 * Splits a non-negative millisecond count into whole days, hours, minutes and seconds,
	 * dropping leftover milliseconds. For example, 90061000 gives "1 Days 1 Hours 1 Minutes 1
	 * Seconds". Zero is accepted, and a negative value throws IllegalArgumentException.
	 */
	private static String formatDuration(long duration) 
	{
		if (duration < 0)
		{
			throw new IllegalArgumentException("Duration must be greater than zero!");
		}

		long days = TimeUnit.MILLISECONDS.toDays(duration);
		long millisMinusDays = duration - TimeUnit.DAYS.toMillis(days);
		long hours = TimeUnit.MILLISECONDS.toHours(millisMinusDays);
		long millisMinusDaysHours = millisMinusDays - TimeUnit.HOURS.toMillis(hours);
		long minutes = TimeUnit.MILLISECONDS.toMinutes(millisMinusDaysHours);
		long millisMinusDaysHoursMinutes = millisMinusDaysHours - TimeUnit.MINUTES.toMillis(minutes);
		long seconds = TimeUnit.MILLISECONDS.toSeconds(millisMinusDaysHoursMinutes);

		StringBuilder sb = new StringBuilder(64);
		sb.append(days);
		sb.append(" Days ");
		sb.append(hours);
		sb.append(" Hours ");
		sb.append(minutes);
		sb.append(" Minutes ");
		sb.append(seconds);
		sb.append(" Seconds");

		return(sb.toString());
	}

	/**
	 * Puts the delimiter between elements. {"a", "b", "c"} with ";" gives "a;b;c", a single
	 * element comes back alone, and an empty array returns null.
	 */
	private static String join(String[] input, String delimiter)
	{
		// If there are no elements, return null
		int size = input.length;
		if (size == 0)
		{
			return null;
		}

		// Join with delimiter
		StringBuilder buffer = new StringBuilder();
		buffer.append(input[0]);
		for (int i = 1; i < size; i++)
		{
			buffer.append(delimiter).append(input[i]);
		}
		return buffer.toString();
	}

	// Utility method to send separate lists
	final void sendLoadLists()
	{
		// The server receives the load1 marker and the Qi values up to 31, then load2 with the
		// higher Qi, the Qh and the Qs values, then load3. Moving a map changes which load group it lands
		// in.
		String line = "load1";
		// Each map entry is a lexicon name mapped to a Q name, and the line sent pairs the Q name
		// with situationData's value for that name, as in "Qi5=<value>".
		sendLine(line);
		if (RealShear.debugMode) System.out.println(line);

		// Raw types, so each key and value is cast to String. The lexicon maps iterated here are
		// filled by the L-line branch of run.
		for (Map.Entry setting : (Set<Map.Entry>) RealShear.lexLoad1Qi.entrySet())
		{
			String key = (String) setting.getKey();
			String value = (String) setting.getValue();

			line = String.format("%s=%s", value, RealShear.situationData.get(key));
			sendLine(line);
		}

		line = "load2";
		sendLine(line);
		if (RealShear.debugMode) System.out.println(line);

		for (Map.Entry setting : (Set<Map.Entry>) RealShear.lexLoad2Qi.entrySet())
		{
			String key = (String) setting.getKey();
			String value = (String) setting.getValue();

			line = String.format("%s=%s", value, RealShear.situationData.get(key));
			sendLine(line);
		}

		for (Map.Entry setting : (Set<Map.Entry>) RealShear.lexLoad2Qh.entrySet())
		{
			String key = (String) setting.getKey();
			String value = (String) setting.getValue();

			line = String.format("%s=%s", value, RealShear.situationData.get(key));
			sendLine(line);
		}

		for (Map.Entry setting : (Set<Map.Entry>) RealShear.lexLoad2Qs.entrySet())
		{
			String key = (String) setting.getKey();
			String value = (String) setting.getValue();

			line = String.format("%s=%s", value, RealShear.situationData.get(key));
			sendLine(line);

			// Parses the Qs444 value the same way as the read loop, so thresholdAltitude and
			// runway are set even if the server never echoes Qs444.
			if (value.contains("Qs444"))
			{
				// Index 3 is parsed as the threshold altitude, and in debug mode index 6 is read
				// as well, so the value needs at least seven ';' fields.
				String[] shearData = ((String) RealShear.situationData.get(key)).split(";");
				RealShear.runway = shearData[0];
				RealShear.thresholdAltitude = Integer.parseInt(shearData[3]);
				if (RealShear.debugMode) System.out.println(String.format("%s RWY%s threshold altitude = %s", shearData[6], shearData[0], shearData[3]));
			}
		}

		// load3 closes the sequence after the last Qs value.
		line = "load3";
		sendLine(line);
		if (RealShear.debugMode) System.out.println(line + " -  Done loading situ");
	}
}
