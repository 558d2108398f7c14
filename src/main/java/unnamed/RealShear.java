/*
 * Runs the desktop tool's start-up and holds the state the rest of the program shares. main hands
 * off to startApplication on the Swing event thread, which prepares the settings directory,
 * compares the published version, validates the licence or falls back to a ten-minute demo, posts
 * a registration, reads RealShear.ini, asks for the licence agreement, opens the simulator
 * connection and finally builds a window of collapsible task panes. Most fields are static and
 * package-visible, so other classes reach them without an instance, and every listener is given
 * the one RealShear instance. loadSettings must run before the panes and frame are built, because
 * they read the fields it fills. Each scenario is a 1-based id whose code in EventCodeMap.codes
 * picks the help text, the situation file and the start-button label.
 */
package unnamed;

import com.apple.eawt.Application;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import org.jdesktop.swingx.JXTaskPane;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RealShear implements FocusListener {
	/**
	 * Becomes true at start-up when any argument equals "debug". Once true, it turns on every
	 * console trace in this class.
	 */
	static boolean debugMode=false;
	/**
	 * windowTitle is built from this once, during class initialisation. It then serves as the
	 * dialog title, the HTTP User-Agent and the registration's version field, so changing the
	 * version changes all three.
	 */
	private static String versionNumber="1.0.5";
	static String windowTitle="RealShear "+versionNumber+" for PSX";

	/**
	 * The single connection that loadSituation sends through. loadSettings assigns it when the
	 * saved connection flag is on, and start-up assigns it afterwards only if it is still null.
	 */
	static RealShearNetThread serverConnection;
	/**
	 * Set only when start-up opens its own connection, which then also becomes serverConnection.
	 */
	private static RealShearNetThread telemetryThread;
	/**
	 * Defaults used when no settings file exists. loadSettings replaces both from the "PSX
	 * Hostname" and "PSX Port" keys, and the settings text fields start with these values.
	 */
	static String psxHost="localhost";
	static int psxPort=10747;
	/**
	 * Saved as "PSX NetConn". On load it ticks the connection box and, when true, makes
	 * loadSettings open the connection itself.
	 */
	static boolean psxNetConn=false;
	static boolean startupComplete=false;
	/**
	 * Set true by loadSettings just before it starts its own connection thread.
	 */
	static boolean connectionRequested=false;
	/**
	 * Stays false until the saved "LicenseAgreedTo" value or a Yes at the start-up prompt makes it
	 * true. Any other answer ends the process.
	 */
	private static boolean licenseAgreed=false;

	/**
	 * Start-up collapse states of the task panes. The defaults here are replaced by loadSettings
	 * and then applied with setCollapsed. saveSettings reads the panes themselves, so these fields
	 * do not follow later clicks.
	 */
	private static boolean settingsCollapsed=false;
	private static boolean historicalCollapsed = true;
	private static boolean nonPredictiveTakeoffCollapsed=true;
	private static boolean highAltitudeCollapsed=true;
	private static boolean predictiveTakeoffCollapsed=true;
	private static boolean nonPredictiveLandingCollapsed=true;
	private static boolean predictiveLandingCollapsed=true;
	private static boolean logCollapsed=false;
	private static boolean manualCollapsed=false;
	private static boolean parametersCollapsed=true;

	/**
	 * Besides its place in the status pane, its background colour is copied onto the HTML dialogs
	 * so they match ordinary labels.
	 */
	private static JLabel copyrightLabel=new JLabel("RealShear Copyright (c) 2015-2019 Example Vendor");
	static JLabel statusLabel=new JLabel("-");
	static JLabel analysisLabel=new JLabel("-");
	private static JXTaskPane settingsPane=new JXTaskPane();
	private static JXTaskPane nonPredictiveTakeoffPane=new JXTaskPane();
	private static JXTaskPane nonPredictiveLandingPane=new JXTaskPane();
	private static JXTaskPane historicalPane=new JXTaskPane();
	private static JXTaskPane highAltitudePane=new JXTaskPane();
	private static JXTaskPane predictiveTakeoffPane=new JXTaskPane();
	private static JXTaskPane predictiveLandingPane=new JXTaskPane();
	private static JXTaskPane manualPane=new JXTaskPane();
	private static JXTaskPane parametersPane=new JXTaskPane();
	private static JXTaskPane statusPane=new JXTaskPane();

	/**
	 * Range 0-100. resetShearStatus and resetEventButtonLabel both set it back to 0 and hide its
	 * text.
	 */
	static JProgressBar progressBar=new JProgressBar(0, 100);

	/**
	 * Its action listener is attached only after loadSettings has already called setSelected on
	 * it.
	 */
	static JCheckBox netConnCheckBox=new JCheckBox("PSX Server connection");
	private static JButton saveButton=new JButton ("Save");

	/**
	 * Each scenario has a start button and a '?' help button, and the recorded ones also have a
	 * Load button. resetEventButtonLabel restores these same start texts, so a text changed here
	 * must be changed there too.
	 */
	private static JButton dal191StartButton=new JButton ("Start DAL191 / DFW August 2, 1985 event");
	private static JButton dal191HelpButton=new JButton ("?");
	private static JButton dal191LoadButton=new JButton ("Load");
	private static JButton coa63StartButton=new JButton ("Start COA63 / Tucson June 3, 1977 event");
	private static JButton coa63HelpButton=new JButton ("?");
	private static JButton coa63LoadButton=new JButton ("Load");
	private static JButton aal539StartButton=new JButton ("Start AAL539 / DFW August 2, 1985 event");
	private static JButton aal539HelpButton=new JButton ("?");
	private static JButton aal539LoadButton=new JButton ("Load");
	static JButton paa759StartButton=new JButton ("Start PAA759 / New Orleans July 9, 1982 event");
	private static JButton paa759HelpButton=new JButton ("?");
	private static JButton paa759LoadButton=new JButton ("Load");
	private static JButton usa1016StartButton=new JButton ("Start USA1016 / Charlotte July 2, 1994 event");
	private static JButton usa1016HelpButton=new JButton ("?");
	private static JButton usa1016LoadButton=new JButton ("Load");
	private static JButton shear198StartButton=new JButton ("Slow buildup to 198kt shear, aka 'The 198'");
	private static JButton shear198HelpButton=new JButton ("?");
	private static JButton shakedownStartButton=new JButton ("The 10 minute ride from hell, aka 'The Shakedown'");
	private static JButton shakedownHelpButton=new JButton ("?");
	private static JButton microburstStartButton=new JButton ("Single Microburst with Head/Tailwind to X knots and Down Draft to Z fpm");
	private static JButton microburstHelpButton=new JButton ("?");
	private static JButton takeoffVrStartButton=new JButton ("Tailwind increasing to X kts, triggered at T/O reaching Vr - 8kts");
	private static JButton takeoffVrHelpButton=new JButton ("?");
	private static JButton takeoffRotationStartButton=new JButton ("Tailwind increasing to X kts, triggered at T/O rotation");
	private static JButton takeoffRotationHelpButton=new JButton ("?");
	private static JButton takeoff100ftStartButton=new JButton ("Tailwind increasing to X kts, plus up/down drafts through 100ft AGL");
	private static JButton takeoff100ftHelpButton=new JButton ("?");
	private static JButton takeoff200ftStartButton=new JButton ("Tailwind increasing to X kts, plus up/down drafts, triggered on T/O at 200ft AGL");
	private static JButton takeoff200ftHelpButton=new JButton ("?");
	private static JButton landing1200ftStartButton=new JButton ("Tailwind increasing to X kts, triggered as A/C descends through 1200ft AGL");
	private static JButton landing1200ftHelpButton=new JButton ("?");
	private static JButton landingLoadButton=new JButton ("Load");
	private static JButton landing300ftStartButton=new JButton ("Tailwind increasing to X kts, triggered as A/C descends through 300ft AGL");
	private static JButton landing300ftHelpButton=new JButton ("?");
	private static JButton takeoffRotationDraftStartButton=new JButton ("Tailwind increasing to X kts, triggered at T/O rotation");
	private static JButton takeoffRotationDraftHelpButton=new JButton ("?");
	private static JButton takeoffDraftsStartButton=new JButton ("Tailwind increasing to X kts, plus up/down drafts");
	private static JButton takeoffDraftsHelpButton=new JButton ("?");
	private static JButton takeoffDownDraftStartButton=new JButton ("Tailwind increasing to X kts, plus down draft");
	private static JButton takeoffDownDraftHelpButton=new JButton ("?");
	private static JButton headThenTailStartButton=new JButton ("First Headwind then Tailwind increasing to X kts, plus down/up drafts");
	private static JButton headThenTailHelpButton=new JButton ("?");
	private static JButton tailwindStartButton=new JButton ("Tailwind increasing to X kts");
	private static JButton tailwindHelpButton=new JButton ("?");

	/**
	 * Range 0-99 kt, starting at 41. The label below starts with the same 41, so both agree before
	 * the slider is first moved.
	 */
	static JSlider shearVelocitySlider=new JSlider(JSlider.HORIZONTAL,0,99,41);
	/**
	 * Range 0-9999 fpm, starting at 1500 to match the label text below.
	 */
	static JSlider verticalShearSlider=new JSlider(JSlider.HORIZONTAL,0,9999,1500);
	static JLabel shearVelocityLabel=new JLabel("Peak shear velocity X: 41 kts");
	static JLabel verticalShearLabel=new JLabel("Peak vertical shear magnitude Z: 1500 fpm");
	/**
	 * Raw JComboBox, filled once at start-up.
	 */
	static JComboBox shearDirectionCombo=new JComboBox();

	static Date startDate=new Date();
	/**
	 * Both reset methods set statusStep back to 1. resetShearStatus also sets abortStatus to 1,
	 * which differs from its initial 4.
	 */
	static int statusStep=1;
	static int abortStatus=4;

	/**
	 * Holds the 1-based id that resetEventButtonLabel turns into a code through
	 * EventCodeMap.codes[selectedEvent-1].
	 */
	static int selectedEvent;

	static int altitudeAgl=0;
	static int thresholdAltitude=0;
	static String runway;
	private static String pilotFlying="";
	private static String pilotManaging="";
	static Map lexLoad1Qi = new LinkedHashMap();
	static Map lexLoad2Qi = new LinkedHashMap();
	static Map lexLoad2Qh = new LinkedHashMap();
	static Map lexLoad2Qs = new LinkedHashMap();
	/**
	 * Key/value pairs from the last situation file, kept in file order by the LinkedHashMap and
	 * cleared at the start of every loadSituation.
	 */
	static Map situationData = new LinkedHashMap();
	/**
	 * The flight values start at zero; the float literals widen to double.
	 */
	static double indicatedAirspeed=0.0f;
	static double trueAirspeed=0.0f;
	static double pitch=0.0f;
	static double bank=0.0f;
	static double heading=0.0f;
	static double altitude;
	static double grossWeight=0.0f;

	static int togaTime=0;
	static int stickshaker=0;
	static int gearLever=0;
	static int speedBrakeLever=0;
	static int flapLever=0;

	static String registration="";
	static String selcal="";
	static String company="";
	static String licenseNote;
	static String licenseKey;
	static String gear;
	static String flaps;

	static double bankAngle;
	static double headingAngle;
	static double verticalSpeed;
	static double groundSpeed;
	static double radioAltitude;
	static double engineThrust;
	static double flapPosition;
	static double gearPosition;	
	static int apDisconnect=0;

	static int mwCp=0;
	static int mwFo=0;

	static int fatal=0;
	static int simPaused=0;

	static int focussedWx=0;

	static long timeOffset=0;
	static long timeEarth=0;

	/**
	 * Main window geometry. These defaults are replaced by the WindowX/Y/W/H keys in loadSettings
	 * and applied before pack() at start-up.
	 */
	private static int frameX=100;
	private static int frameY=10;
	private static int frameWidth=800;
	private static int frameHeight=1000;
	private static JFrame mainFrame=new JFrame(windowTitle);
	/**
	 * Analysis window geometry, loaded the same way and applied only when showAnalysisWindow first
	 * creates that window.
	 */
	static int analysisX=100;
	static int analysisY=10;	
	static int analysisWidth=700;
	static int analysisHeight=700;
	/**
	 * Created on demand by showAnalysisWindow and then kept. saveSettings writes its geometry only
	 * while this is non-null.
	 */
	static AnalysisWindow analysisWindow=null;
	/**
	 * Filled by validateLicense, either from the licence file or from its arguments, and sent by
	 * postRegistration. Both stay empty when no licence file could be read.
	 */
	static String licensee="";
	static String licenseCode="";
	/**
	 * Replaced at start-up in one of two ways: validateLicense stores the decoded expiry for a
	 * valid code, or the demo branch stores the current time in seconds plus 600.
	 */
	static long demoExpiry=1430316000;
	/**
	 * The decoded status must equal one of these four values. A match at index i sets editionLevel
	 * to i+2.
	 */
	private static int[] editionIds={29117103,29117104,29117105,29117106};
	/**
	 * 1 means no edition matched. validateLicense raises it to 2-5 before the panes are built, and
	 * levels 3-5 get the longer historical scenario list.
	 */
	private static int editionLevel=1;
	/**
	 * Started once, after the licence check and the registration post.
	 */
	private static LicenseWatcher licenseWatcher;
	static String expiredMessage="Sorry, this license has expired!";
	/**
	 * Its ten minutes matches the 600 seconds start-up adds to demoExpiry, so the two have to
	 * change together.
	 */
	private static String demoMessage="No valid license has been found. Running in demo mode for 10 minutes. Click the 'License' button in the Settings task pane to enter/request license details.";
	private static JButton licenseButton=new JButton("License");
	private static JButton showAnalysisButton=new JButton("Show Analysis Window");
	/**
	 * HTML anchor inserted into the update dialog's text, so it can be clicked there.
	 */
	static String updateLink="<a href='https://www.vendor.example/ss/RealShear/'>https://www.vendor.example/ss/RealShear/</a>";

	/**
	 * @param args the command line arguments
	 */
	public static void main(final String[] args) {
		// The start-up builds Swing components, so it runs on the event dispatch thread. Built from
		// the main thread, the HTML panes' style updates on that thread can deadlock with pack().
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				startApplication(args);
			}
		});
	}

	private static void startApplication(final String[] args) {
		try {
			// The one instance passed to every listener constructed below.
			RealShear application=new RealShear();

			// Debug mode turns on if the flag was already true or if any argument equals "debug"
			// exactly.
			if (!Arrays.asList(args).contains("debug") && !debugMode) {
				System.out.println("Debug mode OFF");
			} else {
				debugMode=true;
				System.out.println("Debug mode ON");
			}

			// Made before anything is read or written there, since both the licence file and
			// RealShear.ini live in this directory.
			File settingsDirectory=new File(settingsDirectory());//creates a new file instance
			boolean result=false;
			// mkdirs creates every missing level, and result says whether the directory was made.
			if (!settingsDirectory.exists()) {
				try{
					result = settingsDirectory.mkdirs();//creates the directory
				}
				catch(SecurityException se){
					// A SecurityException shows an error dialog, but start-up continues without
					// the directory.
					if (debugMode) {
						System.out.println(String.format("Failed to create settings directory: %s. Exception: %s", settingsDirectory(), se));
					}
					JOptionPane.showMessageDialog(null, String.format("Unable to create settings directory %s. Exception: %s. You will not be able to save a license or settings!", settingsDirectory(), se),windowTitle,JOptionPane.ERROR_MESSAGE);
				}
				// result stays false when mkdirs fails or throws, so this trace is printed only
				// after a real creation.
				if (result && debugMode) {    
					System.out.println(String.format("Created settings directory: %s", settingsDirectory()));
				}
			} else {
				if (debugMode) {
					System.out.println(String.format("The settings directory exists: %s", settingsDirectory()));
				}
			}

			try {
				// Any failure from here to the comparison, including an unreachable host, lands in
				// the catch below, and start-up goes on.
				String latestVersion=readUrl("https://www.vendor.example/vc/RealShear.txt");
				// matches treats versionNumber as a regular expression over the whole trimmed
				// reply, so each dot matches any single character; an exact reply such as 1.0.5
				// passes.
				if (latestVersion.trim().matches(versionNumber)) {
					System.out.println("Running current version: "+latestVersion.trim());
				} else {
					System.out.println("Current version: "+latestVersion+" is not the same as local version: "+versionNumber);
					// An HTML pane, unlike a plain message string, makes the link clickable.
					JEditorPane ep = new JEditorPane("text/html", "<html>Looks like an updated version is available. Please go to " + updateLink + " to download the update.</html>");
					// handle link events
					ep.addHyperlinkListener(new UpdateLinkListener(application));
					// Read-only, so a click reaches the listener instead of starting an edit.
					ep.setEditable(false);

					//change the font
					Font font=UIManager.getFont("Label.font");
					// Without this rule the HTML pane uses its own default font. Copying the
					// family and size of Label.font makes it look like a normal dialog message.
					// The same rule is applied to every HTML pane in this class.
					String bodyRule="body { font-family: "+font.getFamily()+"; "+"font-size: "+font.getSize()+"pt; }";
					((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
					ep.setBackground(copyrightLabel.getBackground());
					// The dialog is modal, so start-up waits here until the update notice is
					// closed.
					JOptionPane.showMessageDialog(null, ep);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}

			// Passing two nulls makes validateLicense read the licence file. A missing, unreadable
			// or rejected licence leads into demo mode.
			if (!validateLicense(null, null)) {
				// Worked example: a current time of 1,000,000,000,123 ms becomes 1,000,000,000 s
				// and then 1,000,000,600 s, which is ten minutes ahead in Unix seconds.
				demoExpiry = new Date().getTime();//demoExpiry in milliseconds
				demoExpiry = demoExpiry / 1000; //in seconds
				demoExpiry+=600;    //add 10 minutes
				JOptionPane.showMessageDialog(null, demoMessage, windowTitle, JOptionPane.ERROR_MESSAGE);
				mainFrame.setTitle(mainFrame.getTitle() + " (10 Minute Demo)");
			}

			// Sends the licensee, code and window title as a form post. Like the version check,
			// an unreachable server is printed and startup continues.
			String registrationReply="";
			try {
				registrationReply=postRegistration("https://secure.vendor.example/RealShear/auth.php");
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
			if (debugMode) {
				System.out.println(registrationReply);
			}
			// matches needs the whole reply to equal "Thank you". An empty reply, left after a
			// failed post, therefore also prints this message.
			if (!registrationReply.matches("Thank you")) {
				System.out.println("Registration error. Disregarding for now.");
			}
			// Started only after demoExpiry has received its final start-up value, from
			// validateLicense or from the demo branch above.
			licenseWatcher=new LicenseWatcher();			
			licenseWatcher.start();
			// Must run before the panes and the frame are built, because their collapse states,
			// size and position come from the fields it sets. It may also open serverConnection.
			loadSettings();

			// Skipped when the settings file has already recorded an agreement.
			if (!licenseAgreed) {
				JEditorPane ep = new JEditorPane("text/html", "<html>Please confirm that you agree to the license terms listed here: "+
						"<a href='https://www.vendor.example/vc/RealShear_EULA.html'>RealShear license agreement</a>.</html>");
				// handle link events
				ep.addHyperlinkListener(new EulaLinkListener(application));
				ep.setEditable(false);
				//change the font
				Font font=UIManager.getFont("Label.font");
				String bodyRule="body { font-family: "+font.getFamily()+"; "+"font-size: "+font.getSize()+"pt; }";
				((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
				ep.setBackground(copyrightLabel.getBackground());
				// Passing null options gives the standard Yes and No buttons. Closing the dialog
				// counts as not choosing Yes.
				int choice=JOptionPane.showOptionDialog(null,ep,"License Agreement Confirmation Needed",
						JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,null,null);
				if (choice==JOptionPane.YES_OPTION) {
					licenseAgreed=true;
					// Persists the agreement once the start-up has set up the panes and the window,
					// so their state is saved and not the components' defaults.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							saveSettings(psxHost, psxPort, false);
						}
					});
				} else {
					System.exit(0);
				}
			}

			// The silent start-up connection is the one the connection box stands for, unless the
			// settings have opened that already. It uses the host and port from the settings file.
			if (serverConnection==null) {
				telemetryThread=new RealShearNetThread(psxHost, psxPort, true);
				// Started before any component exists, so the connection is already running while
				// the window is assembled.
				telemetryThread.start();
				serverConnection=telemetryThread;
			}
			// Added after loadSettings, so the setSelected call made there happens while the box
			// has no action listener.
			NetConnListener netConnHandler=new NetConnListener(application);
			netConnCheckBox.addActionListener(netConnHandler);

			// A one-column GridBagLayout; each task pane gets its own row further down.
			JPanel mainPanel=new JPanel();
			mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			mainPanel.setLayout(new GridBagLayout());
			GridBagConstraints c=new GridBagConstraints();

			JPanel netConnPanel=new JPanel();
			netConnPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			netConnPanel.setLayout(new GridLayout(1,0));
			netConnPanel.add(netConnCheckBox);

			JPanel psxPanel=new JPanel();
			psxPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			// GridLayout(1,0) puts the host label and field, the port label and field, Save and
			// License side by side in equal cells.
			psxPanel.setLayout(new GridLayout(1,0));
			JTextField psxHostField=new JTextField(20);
			psxHostField.setText(psxHost);
			JLabel psxHostLabel=new JLabel("PSX Host:");
			JTextField psxPortField=new JTextField(20);
			psxPortField.setText(String.format("%d", psxPort));
			JLabel psxPortLabel=new JLabel("PSX Port:");
			// The listener receives the two text fields themselves rather than their text at this
			// moment.
			SaveSettingsListener saveHandler=new SaveSettingsListener(application, psxHostField, psxPortField);
			saveButton.addActionListener(saveHandler);
			licenseButton.addActionListener(new LicenseButtonListener(application));
			psxPanel.add(psxHostLabel);
			psxPanel.add(psxHostField);
			psxPanel.add(psxPortLabel);
			psxPanel.add(psxPortField);
			psxPanel.add(saveButton);
			psxPanel.add(licenseButton);

			// Each pane's collapse state comes from the fields that loadSettings may have
			// replaced.
			nonPredictiveTakeoffPane.setLayout(new GridLayout(0,1));
			nonPredictiveTakeoffPane.setTitle("Non Predictive Windshear on Takeoff");
			nonPredictiveTakeoffPane.setCollapsed(nonPredictiveTakeoffCollapsed);
			nonPredictiveLandingPane.setLayout(new GridLayout(0,1));
			nonPredictiveLandingPane.setTitle("Non Predictive Windshear on Landing");
			nonPredictiveLandingPane.setCollapsed(nonPredictiveLandingCollapsed);
			predictiveTakeoffPane.setLayout(new GridLayout(0,1));
			predictiveTakeoffPane.setTitle("Predictive Windshear on Takeoff");
			predictiveTakeoffPane.setCollapsed(predictiveTakeoffCollapsed);
			predictiveLandingPane.setLayout(new GridLayout(0,1));
			predictiveLandingPane.setTitle("Predictive Windshear on Landing");
			predictiveLandingPane.setCollapsed(predictiveLandingCollapsed);
			historicalPane.setLayout(new GridLayout(0,1));
			historicalPane.setTitle("Historical Microburst Scenarios");
			historicalPane.setCollapsed(historicalCollapsed);
			highAltitudePane.setLayout(new GridLayout(0,1));
			highAltitudePane.setTitle("Generic and High Altitude Shear");
			highAltitudePane.setCollapsed(highAltitudeCollapsed);
			// manualPane and parametersPane use a single row, so their one child fills the whole
			// pane.
			manualPane.setLayout(new GridLayout(1,0));
			manualPane.setTitle("Instructions");
			manualPane.setCollapsed(manualCollapsed);
			parametersPane.setLayout(new GridLayout(1,0));
			parametersPane.setTitle("Shear / Microburst Parameters");
			parametersPane.setCollapsed(parametersCollapsed);
			statusPane.setLayout(new GridLayout(0,1));
			statusPane.setTitle("Status and Analysis");
			statusPane.setCollapsed(logCollapsed);

			// Every listener gets the same application instance created at the top of start-up.
			dal191StartButton.addActionListener(new Dal191StartListener(application));
			dal191HelpButton.addActionListener(new Dal191HelpListener(application));
			dal191LoadButton.addActionListener(new Dal191LoadListener(application));
			coa63StartButton.addActionListener(new Coa63StartListener(application));
			coa63HelpButton.addActionListener(new Coa63HelpListener(application));
			coa63LoadButton.addActionListener(new Coa63LoadListener(application));
			aal539StartButton.addActionListener(new Aal539StartListener(application));
			aal539HelpButton.addActionListener(new Aal539HelpListener(application));
			aal539LoadButton.addActionListener(new Aal539LoadListener(application));
			shear198StartButton.addActionListener(new Shear198StartListener(application));
			shear198HelpButton.addActionListener(new Shear198HelpListener(application));
			paa759StartButton.addActionListener(new Paa759StartListener(application));
			paa759HelpButton.addActionListener(new Paa759HelpListener(application));
			paa759LoadButton.addActionListener(new Paa759LoadListener(application));
			usa1016StartButton.addActionListener(new Usa1016StartListener(application));
			usa1016HelpButton.addActionListener(new Usa1016HelpListener(application));
			usa1016LoadButton.addActionListener(new Usa1016LoadListener(application));
			shakedownStartButton.addActionListener(new ShakedownStartListener(application));
			shakedownHelpButton.addActionListener(new ShakedownHelpListener(application));
			microburstStartButton.addActionListener(new MicroburstStartListener(application));
			microburstHelpButton.addActionListener(new MicroburstHelpListener(application));

			takeoffVrStartButton.addActionListener(new TakeoffVrStartListener(application));
			takeoffVrHelpButton.addActionListener(new TakeoffVrHelpListener(application));
			takeoffRotationStartButton.addActionListener(new TakeoffRotationStartListener(application));
			takeoffRotationHelpButton.addActionListener(new TakeoffRotationHelpListener(application));

			takeoff100ftStartButton.addActionListener(new Takeoff100ftStartListener(application));
			takeoff100ftHelpButton.addActionListener(new Takeoff100ftHelpListener(application));
			takeoff200ftStartButton.addActionListener(new Takeoff200ftStartListener(application));
			takeoff200ftHelpButton.addActionListener(new Takeoff200ftHelpListener(application));
			landing1200ftStartButton.addActionListener(new Landing1200ftStartListener(application));
			landing1200ftHelpButton.addActionListener(new Landing1200ftHelpListener(application));
			landingLoadButton.addActionListener(new LandingLoadListener(application));
			landing300ftStartButton.addActionListener(new Landing300ftStartListener(application));
			landing300ftHelpButton.addActionListener(new Landing300ftHelpListener(application));

			takeoffRotationDraftStartButton.addActionListener(new TakeoffRotationDraftListener(application));
			takeoffRotationDraftHelpButton.addActionListener(new TakeoffRotationDraftHelpListener(application));
			takeoffDraftsStartButton.addActionListener(new TakeoffDraftsStartListener(application));
			takeoffDraftsHelpButton.addActionListener(new TakeoffDraftsHelpListener(application));
			takeoffDownDraftStartButton.addActionListener(new TakeoffDownDraftStartListener(application));
			takeoffDownDraftHelpButton.addActionListener(new TakeoffDownDraftHelpListener(application));

			tailwindStartButton.addActionListener(new TailwindStartListener(application));
			tailwindHelpButton.addActionListener(new TailwindHelpListener(application));
			headThenTailStartButton.addActionListener(new HeadThenTailListener(application));
			headThenTailHelpButton.addActionListener(new HeadThenTailHelpListener(application));

			// Minor ticks every 2 kt and labelled major ticks every 10 kt across the 0-99 range.
			shearVelocitySlider.setMinorTickSpacing(2);
			shearVelocitySlider.setMajorTickSpacing(10);
			shearVelocitySlider.setPaintTicks(true);
			shearVelocitySlider.setPaintLabels(true);
			ShearVelocitySliderListener shearVelocitySliderListener=new ShearVelocitySliderListener(application);
			shearVelocitySlider.addChangeListener(shearVelocitySliderListener);

			// Minor ticks every 500 fpm and labelled major ticks every 1000 fpm across the 0-9999
			// range.
			verticalShearSlider.setMinorTickSpacing(500);
			verticalShearSlider.setMajorTickSpacing(1000);
			verticalShearSlider.setPaintTicks(true);
			verticalShearSlider.setPaintLabels(true);
			VerticalShearSliderListener verticalShearSliderListener=new VerticalShearSliderListener(application);
			verticalShearSlider.addChangeListener(verticalShearSliderListener);

			// The instructions are one HTML string, shown in the Instructions pane inside a scroll
			// pane.
			String mdText = "<html><h3>Short introduction</h3>"
					+ "Dealing with microburst induced shear, and severe shear in general, is an advanced topic. "
					+ "Successful recovery requires good handling technique as well as quick, concise and measured "
					+ "reaction. "
					+ "First you may want to learn about ";
			mdText += "the issues at hand in detail from Capt. Warren VanderBurgh's AAMP lectures, the links below refer to the YouTube videos. ";
			mdText += "And then of course, it's off to practise with PSX and RealShear! <br/>";
			mdText += "<ul>"
					+ "<li><a href='https://www.youtube.com/watch?v=FxXwqAm1a-Y'>AAMP Windshear and Microburst Review</a>&nbsp; "
					+ "This video is most pertinent to this software, this discusses flying and crew management techniques"
					+ " to most effectively deal with windshear and microbursts.</li>";

			mdText += "<li><a href='https://www.youtube.com/watch?v=35Zy_rl8WuM'>Unusual Aircraft Recovery Procedures</a>&nbsp;"
					+ "This video offers fundamentally important insight into aircraft recovery procedures with airliners.</li>";
			mdText += "<li><a href='https://www.youtube.com/watch?v=pN41LvuSz10'>Children of magenta.</a>&nbsp;" +
					"A brilliant video on automation dependency and human factors.</li>";
			mdText += "<li><a href='https://www.youtube.com/watch?v=FF2Fhi-TT0o'>CFIT Advanced Aircraft Manoevring Program.</a>&nbsp;" +
					"Discusses the common pitfalls that have lead to CFIT and how to avoid them.</li>";
			mdText += "<li><a href='https://www.youtube.com/watch?v=WfNBmZy1Yuc'>Control malfunctions.</a>&nbsp;" +
					"Discusses how to recover from control malfunctions in creative ways.</li>";
			mdText += "</ul>";
			mdText += "<h3>How to use this software</h3>All except the historic microburst events are customisable using the sliders and selectors from the<br/>" +
					"<i>Shear / Microburst Parameters</i> task panel below. Using these selectors, you can influence the magnitude of the shear in all axes.";
			mdText += "The sequence of events remains the same every time you run each of the scenarios, but you can set the severity of the shear using the parameters. ";
			mdText += "Set the maximum shear velocity in knots, the maximum vertical shear in feet per minute as well as (for the predictive ";
			mdText += "shear scenarios) where the shear is detected, left, right or dead ahead center. Then select from one of the main ";
			mdText += "categories of shear events above by clicking on the respective button.";

			mdText += "To find out what each scenario does and how it is triggered, click the '?' button to the right of the event start button.";
			mdText += "<h3>Severity of shear events</h3>As a rule of thumb you can use the table below to set the values for your shear scenarios ";
			mdText += "to realistic values:<br/>";
			mdText += "<table border=1 align=left><tr><th>Severity</th><th>Horizontal shear range (X,Y)</th><th>Vertical shear range (Z)</th></tr>";
			mdText += "<tr><td>Light</td><td>1&nbsp;-&nbsp;15&nbsp;kts</td><td>100&nbsp;-&nbsp;1000&nbsp;fpm</td></tr>";
			mdText += "<tr><td>Moderate</td><td>16&nbsp;-&nbsp;30&nbsp;kts</td><td>1100&nbsp;-&nbsp;2000&nbsp;fpm</td></tr>";
			mdText += "<tr><td>Strong</td><td>31&nbsp;-&nbsp;45&nbsp;kts</td><td>2100&nbsp;-&nbsp;3500&nbsp;fpm</td></tr>";
			mdText += "<tr><td>Extreme (with historical precedent)</td><td>46&nbsp;-&nbsp;70&nbsp;kts</td><td>3600&nbsp;-&nbsp;5000&nbsp;fpm</td></tr>";
			mdText += "<tr><td>Extreme (hypothetical)</td><td>&gt;71&nbsp;kts</td><td>&gt;5000&nbsp;fpm</td></tr></table>";

			mdText += "<h3>Analysis tools</h3>In order to assess your performance and to compare between training sessions, you can record the essential ";
			mdText += "parameters in a flight data recorder-like fashion using the 'Analysis Window' button in the 'Status and Analysis' task panel below. ";
			mdText += "Note that depending on your screen resolution, you may need to close the task panel you're reading at the moment to see the ";
			mdText += "'Status and Analysis' task panel at the bottom of the screen.<br/>";
			mdText += "In the 'Show Analysis Window' you can either let the events automatically start and stop the recordings ";
			mdText += "(in which case no further input from you is required other than arming the event by pressing its button) or you can start recording and stop recording at your own leisure. ";
			mdText += "The parameters that are recorded include aircraft orientation parameters such as pitch, bank, and heading as well as ";
			mdText += "the aircraft energy parameters: IAS, altitude above ground, and the power status of the engines. ";
			mdText += "<br/>You also receive a vertical bar in each plot indicating when certain key events happen:<br/>";
			mdText += "<ul><li>Pressing of the TO/GA button</li>"
					+ "<li>Activation of the Stickshaker</li>"
					+ "<li>Extension/Retraction of Gear, Flaps, or Speed Brake</li></ul>";
			mdText += "Note that the events are marked when the handles are moved, not when the respective flight surfaces have deflected.";
			mdText += "<h3>Zooming/Saving your flight data</h3>Left clicking and dragging allows you to zoom into areas of interest in the graphs. Pressing the + Time button ";
			mdText += "will show a larger timespan, pressing the - Time button will decrease the timespan. The shortest timespan displayed is 20 seconds. Right clicking onto the graphs ";
			mdText += "provides you with a context menu allowing you to zoom out again, as well as to save the graphs as PNG files. Note that you will have to do that for every graph in the window. ";
			mdText += "As you without doubt already know, sufficient kinetic energy is what allows us to escape from a shear situation, watch Warren's brilliant microburst video ";
			mdText += "again if you didn't know that. Try your best at the included scenarios, and keep up that energy!";
			mdText += "</html>";

			JEditorPane ep = new JEditorPane("text/html", mdText);
			// handle link events
			ep.addHyperlinkListener(new InstructionsLinkListener(application));
			ep.setEditable(false); // makes it 'read-only'

			//change the font
			Font font=UIManager.getFont("Label.font");
			String bodyRule="body { font-family: "+font.getFamily()+"; "+"font-size: "+font.getSize()+"pt; }";
			((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
			ep.setBackground(verticalShearSlider.getBackground());

			JPanel underEachOther=new JPanel();
			// Three rows: shear velocity, vertical shear and direction, each with a label above
			// its control.
			underEachOther.setLayout(new GridLayout(3,0));
			// The vertical scrollbar is always shown, so the long text stays scrollable inside the
			// pane.
			JScrollPane manualScrollPane=new JScrollPane(ep, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			manualScrollPane.setBorder(BorderFactory.createEmptyBorder());
			manualPane.add(manualScrollPane);

			JPanel firstRow=new JPanel();
			firstRow.setLayout(new GridLayout(2,0));
			firstRow.add(shearVelocityLabel);
			firstRow.add(shearVelocitySlider);
			underEachOther.add(firstRow);

			JPanel secondRow=new JPanel();
			secondRow.setLayout(new GridLayout(2,0));
			secondRow.add(verticalShearLabel);
			secondRow.add(verticalShearSlider);
			underEachOther.add(secondRow);

			JPanel thirdRow=new JPanel();
			thirdRow.setLayout(new GridLayout(2,0));
			// The combo starts empty and is filled only here, so the indices are Left=0, Center=1
			// and Right=2.
			shearDirectionCombo.addItem("Left");
			shearDirectionCombo.addItem("Center");
			shearDirectionCombo.addItem("Right");
			thirdRow.add(new JLabel("Shear direction to report predictive shear at"));
			thirdRow.add(shearDirectionCombo);
			underEachOther.add(thirdRow);	

			parametersPane.add(underEachOther);

			JPanel takeoffVrPanel=new JPanel();
			takeoffVrPanel.add(takeoffVrStartButton);
			takeoffVrPanel.add(takeoffVrHelpButton);

			JPanel takeoffRotationPanel=new JPanel();
			takeoffRotationPanel.add(takeoffRotationStartButton);
			takeoffRotationPanel.add(takeoffRotationHelpButton);

			JPanel takeoff100ftPanel=new JPanel();
			takeoff100ftPanel.add(takeoff100ftStartButton);
			takeoff100ftPanel.add(takeoff100ftHelpButton);

			JPanel takeoff200ftPanel=new JPanel();
			takeoff200ftPanel.add(takeoff200ftStartButton);
			takeoff200ftPanel.add(takeoff200ftHelpButton);

			nonPredictiveTakeoffPane.add(takeoffVrPanel);
			nonPredictiveTakeoffPane.add(takeoffRotationPanel);
			nonPredictiveTakeoffPane.add(takeoff100ftPanel);
			nonPredictiveTakeoffPane.add(takeoff200ftPanel);

			JPanel landing1200ftPanel=new JPanel();
			landing1200ftPanel.add(landing1200ftStartButton);
			landing1200ftPanel.add(landing1200ftHelpButton);
			// Among the generic scenarios, only this row carries a Load button.
			landing1200ftPanel.add(landingLoadButton);

			JPanel landing300ftPanel=new JPanel();
			landing300ftPanel.add(landing300ftStartButton);
			landing300ftPanel.add(landing300ftHelpButton);

			nonPredictiveLandingPane.add(landing1200ftPanel);
			nonPredictiveLandingPane.add(landing300ftPanel);

			JPanel takeoffRotationDraftPanel=new JPanel();
			takeoffRotationDraftPanel.add(takeoffRotationDraftStartButton);
			takeoffRotationDraftPanel.add(takeoffRotationDraftHelpButton);

			JPanel takeoffDraftPanel=new JPanel();
			takeoffDraftPanel.add(takeoffDraftsStartButton);
			takeoffDraftPanel.add(takeoffDraftsHelpButton);

			JPanel takeoffDownDraftPanel=new JPanel();
			takeoffDownDraftPanel.add(takeoffDownDraftStartButton);
			takeoffDownDraftPanel.add(takeoffDownDraftHelpButton);

			predictiveTakeoffPane.add(takeoffRotationDraftPanel);
			predictiveTakeoffPane.add(takeoffDraftPanel);
			predictiveTakeoffPane.add(takeoffDownDraftPanel);

			JPanel headThenTailPanel=new JPanel();
			headThenTailPanel.add(headThenTailStartButton);
			headThenTailPanel.add(headThenTailHelpButton);

			JPanel tailPanel=new JPanel();
			tailPanel.add(tailwindStartButton);
			tailPanel.add(tailwindHelpButton);

			predictiveLandingPane.add(headThenTailPanel);
			predictiveLandingPane.add(tailPanel);

			JPanel historicalMicroburst1Panel=new JPanel();
			historicalMicroburst1Panel.add(dal191StartButton);
			historicalMicroburst1Panel.add(dal191HelpButton);
			historicalMicroburst1Panel.add(dal191LoadButton);

			JPanel historicalMicroburst2Panel=new JPanel();
			historicalMicroburst2Panel.add(coa63StartButton);
			historicalMicroburst2Panel.add(coa63HelpButton);
			historicalMicroburst2Panel.add(coa63LoadButton);

			JPanel historicalMicroburst3Panel=new JPanel();
			historicalMicroburst3Panel.add(aal539StartButton);
			historicalMicroburst3Panel.add(aal539HelpButton);
			historicalMicroburst3Panel.add(aal539LoadButton);

			JPanel historicalMicroburst4Panel=new JPanel();
			historicalMicroburst4Panel.add(paa759StartButton);
			historicalMicroburst4Panel.add(paa759HelpButton);
			historicalMicroburst4Panel.add(paa759LoadButton);

			JPanel historicalMicroburst5Panel=new JPanel();
			historicalMicroburst5Panel.add(usa1016StartButton);
			historicalMicroburst5Panel.add(usa1016HelpButton);
			historicalMicroburst5Panel.add(usa1016LoadButton);

			// editionLevel was already settled by validateLicense, so this choice is made once.
			// Levels 3-5 get the first four historical events; any other level gets a note and
			// only the fifth event.
			if (editionLevel==3 || editionLevel==4 || editionLevel==5) {
				historicalPane.add(historicalMicroburst1Panel);
				historicalPane.add(historicalMicroburst2Panel);
				historicalPane.add(historicalMicroburst3Panel);
				historicalPane.add(historicalMicroburst4Panel);
			} else {
				JLabel hmb4Label=new JLabel("For more historical events, please support this project by purchasing a "+
						"RealShear license.");
				historicalPane.add(hmb4Label);
				historicalPane.add(historicalMicroburst5Panel);
			}

			JPanel shearPanel=new JPanel();
			shearPanel.add(shear198StartButton);
			shearPanel.add(shear198HelpButton);

			JPanel shakedownPanel=new JPanel();
			shakedownPanel.add(shakedownStartButton);
			shakedownPanel.add(shakedownHelpButton);

			JPanel microburstPanel=new JPanel();
			microburstPanel.add(microburstStartButton);
			microburstPanel.add(microburstHelpButton);

			highAltitudePane.add(shearPanel);
			highAltitudePane.add(shakedownPanel);
			highAltitudePane.add(microburstPanel);

			AnalysisButtonListener analysisButtonListener=new AnalysisButtonListener(application);
			showAnalysisButton.addActionListener(analysisButtonListener);
			statusPane.add(statusLabel);
			statusPane.add(analysisLabel);
			JPanel analysisButtonPanel=new JPanel();
			analysisButtonPanel.setLayout(new GridLayout(0,2));
			analysisButtonPanel.add(showAnalysisButton);
			analysisButtonPanel.add(copyrightLabel);
			statusPane.add(analysisButtonPanel);
			statusPane.add(progressBar);
			// The percentage text starts hidden, and both reset methods hide it again.
			progressBar.setStringPainted(false);

			settingsPane.setTitle("Settings");
			settingsPane.setCollapsed(settingsCollapsed);
			settingsPane.setLayout(new GridLayout(0,1));
			settingsPane.add(netConnPanel);
			settingsPane.add(psxPanel);

			// One constraint object serves every row and only gridy changes, so weightx 1.0 and
			// horizontal fill apply to all the panes.
			c.gridx = 0;
			c.gridy = 0;
			c.weightx=1.0;    //so everything will fill available space
			c.fill=GridBagConstraints.HORIZONTAL;
			mainPanel.add(settingsPane, c);

			c.gridx = 0;
			c.gridy = 1;
			mainPanel.add(manualPane, c);

			c.gridx = 0;
			c.gridy = 2;
			mainPanel.add(nonPredictiveTakeoffPane, c);

			c.gridx = 0;
			c.gridy = 3;
			mainPanel.add(nonPredictiveLandingPane, c);

			c.gridx = 0;
			c.gridy = 4;
			mainPanel.add(historicalPane, c);

			c.gridx = 0;
			c.gridy = 5;
			mainPanel.add(highAltitudePane, c);

			c.gridx = 0;
			c.gridy = 6;
			mainPanel.add(predictiveTakeoffPane, c);

			c.gridx = 0;
			c.gridy = 7;
			mainPanel.add(predictiveLandingPane, c);

			c.gridx = 0;
			c.gridy = 8;
			mainPanel.add(parametersPane, c);

			c.gridx = 0;
			c.gridy = 9;
			// weighty and the PAGE_END anchor are set last, so only the status row takes the spare
			// height and the status pane sits at its bottom.
			c.weighty = 1.0;  //request any extra vertical space
			c.anchor = GridBagConstraints.PAGE_END; //bottom of space
			mainPanel.add(statusPane, c);

			// getResource without a leading slash looks beside this class in its package.
			mainFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(application.getClass().getResource("RealShear.icns")));
			String os=System.getProperty("os.name").toLowerCase();
			boolean isMacOs=os.startsWith("mac os x");
			// Only on macOS is the platform Application class asked for the dock icon, which is
			// loaded from a root-level resource.
			if (isMacOs) {
				BufferedImage img= ImageIO.read(application.getClass().getResource("/RealShear_icon_512x512.png"));
				Application.getApplication().setDockIconImage(img);
			}

			// Setting the preferred size before pack() makes the packed frame take the loaded
			// width and height.
			mainFrame.setPreferredSize(new Dimension(frameWidth, frameHeight));
			mainFrame.setLocation(frameX, frameY);
			mainFrame.getContentPane().add(mainPanel);
			mainFrame.pack();
			MainWindowCloseListener mainWindowCloseListener=new MainWindowCloseListener(application);
			mainFrame.addWindowListener(mainWindowCloseListener);
			mainFrame.setVisible( true );
			// The shutdown hook is added last. An exception earlier in start-up skips it and is
			// only printed by the catch below.
			Runtime.getRuntime().addShutdownHook(new ShutdownHookListener(application));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the response with the platform's default charset and joins its lines with no
	 * separator, so a one-line reply comes back unchanged and a multi-line reply runs together.
	 */
	private static String readUrl(String urlString) throws IOException {
		URL url=new URL(urlString);
		URLConnection urlConnection=url.openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		StringBuilder buffer = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			buffer.append(line);
		}
		reader.close();
		return buffer.toString();
	}	

	/**
	 * Reads the code with its first character as the least significant digit. Each digit's value
	 * is its position in the alphabet and the radix is the alphabet's length, 35, since the letter
	 * O is absent. For example, "21" gives 2*1 + 1*35 = 37. A character outside the alphabet, such
	 * as a lower-case letter, has indexOf -1 and subtracts that place's weight.
	 */
	private static int decodeBase36(String code) {
		String encoder="0123456789ABCDEFGHIJKLMNPQRSTUVWXYZ";
		int result=0;
		int length=code.length();
		for (int i=0;i<length;i++) {
			// Math.pow makes each step a double, and the compound assignment narrows the sum back
			// to int. From the seventh character on, the weight 35^6 and beyond pushes past the
			// int range, and the narrowing clamps the result to Integer.MAX_VALUE.
			result+=encoder.indexOf(code.charAt(0))*Math.pow(encoder.length(), i);
			code=code.substring(1);
		}	
		return result;
	}	

	/**
	 * With either argument null, the name and code are read from the JSON licence file; otherwise
	 * they are taken as given. Either way they are stored in licensee and licenseCode before the
	 * check. The code must have four dash-separated groups. Each group is decoded, and the first
	 * and third are unmasked by subtracting the second group and the sum of the name's characters.
	 * A valid checksum with a known status sets editionLevel, appends the edition to the title and
	 * stores the expiry.
	 */
	public static Boolean validateLicense(String name, String code) {
		try {
			JSONParser parser=new JSONParser();
			try {
				if (name==null || code==null) {
					System.out.format("Attempting to read license from %s\n", settingsDirectory(), "/RealShear.lic");
					FileReader fileReader=new FileReader(settingsDirectory() + "/RealShear.lic");

					// The cast fails if the file holds another kind of JSON value. The resulting
					// ClassCastException reaches the outer catch and returns false.
					JSONObject license=(JSONObject)parser.parse(fileReader, (org.json.simple.parser.ContainerFactory)null);

					// A missing Name leaves licensee null. The hash loop below then throws, which
					// also returns false without a dialog.
					licensee=(String)license.get("Name");
					System.out.format("Licensed to: %s\n", licensee);

					licenseCode=(String)license.get("License");
					// The code itself is masked in the console output.
					System.out.format("License: %s\n", "********");
				} else {
					licensee=name;
					licenseCode=code;
				}
			} catch (FileNotFoundException ex) {
				// A missing or unreadable file, or bad JSON, returns false before any dialog, and
				// start-up then treats this as demo mode.
				return false;
			} catch (IOException ex) {
				return false;
			} catch (ParseException ex) {
				return false;
			}

			// The hash is the sum of the name's UTF-16 char values; for example, "Al" gives 65+108
			// = 173.
			int nameHash=0;
			for (int i=0;i<licensee.length();i++) {
				nameHash+=licensee.charAt(i);
			}

			// Fewer than four groups throw ArrayIndexOutOfBoundsException, which the catch below
			// turns into false with no dialog. Groups after the fourth are ignored.
			String[] codeParts=licenseCode.split("-");
			int defaultKey=decodeBase36(codeParts[1]);
			int status=decodeBase36(codeParts[0])-defaultKey-nameHash;
			int ticks=decodeBase36(codeParts[2])-defaultKey-nameHash;
			int storedHash=decodeBase36(codeParts[3]);
			String invalidMessage="The checksum is invalid. Please double check you have entered all the letters and numbers correctly and that you have entered the correct name.";
			String wrongMessage="This license code is correct and valid, however, it is for a different product. Make sure you use the correct license code.";
			// A typo in any group, or a name that differs by even one character, changes the
			// values on one side and fails here with the invalid-checksum dialog.
			if (storedHash==(ticks-defaultKey-status-nameHash)) {
				// Known statuses map to editionLevels 2-5 in array order. Each match appends its
				// edition name to the frame title.
				if (status==editionIds[0]) {
					editionLevel=2;//freeware
					mainFrame.setTitle(mainFrame.getTitle()+" (Free Edition)");
					if (debugMode) {
						System.out.println("free edition loaded");
					}
				} else if (status==editionIds[1]) {
					editionLevel=3;
					mainFrame.setTitle(mainFrame.getTitle()+" (Standard Edition)");
					if (debugMode) {
						System.out.println("standard edition loaded");
					}
				} else if (status==editionIds[2]) {
					editionLevel=4;
					mainFrame.setTitle(mainFrame.getTitle()+" (Commercial license)");
					if (debugMode) {
						System.out.println("commercial license loaded");
					}
				} else if (status==editionIds[3]) {
					editionLevel=5;//patron
					mainFrame.setTitle(mainFrame.getTitle()+" (Patron Edition)");
					if (debugMode) {
						System.out.println("patron edition loaded");
					}
				} else {
					// The checksum passed but the status is not one of editionIds, so a different
					// message is shown.
					JOptionPane.showMessageDialog(null,wrongMessage,windowTitle,JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// The decoded expiry, in Unix seconds, replaces the start-up value only when an
				// edition was recognised.
				demoExpiry=ticks;	//in seconds
			} else {
				JOptionPane.showMessageDialog(null,invalidMessage,windowTitle,JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Starts a fresh copy of the program and then exits this one. A jar is rerun through -jar with
	 * this JVM's java binary, and an .exe is started directly. When the code source is neither,
	 * such as a class directory, nothing starts and this process keeps running. System.exit also
	 * runs the shutdown hook registered at start-up.
	 */
	public static void relaunchApplication() {
		try {
			// Built from java.home, so the child runs on the same Java runtime instead of whatever
			// java is on the PATH.
			final String javaBin=System.getProperty("java.home")+File.separator+"bin"+File.separator+"java";
			// Going through toURI turns escaped characters, such as %20, back into the real path.
			File currentJar=new File(RealShear.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			/* is it a jar file? */
			if(currentJar.getName().endsWith(".jar")){
				ArrayList<String> args=new ArrayList<String>();
				args.add(javaBin);
				args.add("-jar");
				args.add(currentJar.getPath());
				ProcessBuilder builder=new ProcessBuilder(args);
				builder.start();
				System.exit(0);
			} else if(currentJar.getName().endsWith(".exe")) {
				ProcessBuilder builder=new ProcessBuilder(currentJar.getPath());
				builder.start();
				System.exit(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Computed afresh on every call. Any os.name containing WIN, in any case, uses the AppData
	 * environment folder; other systems use a hidden folder under Documents in the home directory.
	 * If AppData is unset, getenv returns null and the path begins with the text "null".
	 */
	public static String settingsDirectory() {
		String settingsDirectory="";
		final String OS=System.getProperty("os.name").toUpperCase();
		if (OS.contains("WIN")) {
			settingsDirectory=System.getenv("AppData")+"/ExampleVendor";
		} else {
			String userHome=System.getProperty("user.home");
			settingsDirectory=userHome+"/Documents/.ExampleVendor";
		}
		return settingsDirectory;
	}

	/**
	 * Writes one JSON object with the host, port, connection flag, window geometry, pilot fields,
	 * agreement flag and live pane collapse states, replacing RealShear.ini. Host and port come
	 * from the arguments rather than psxHost and psxPort, so the caller decides which values are
	 * saved. popup adds a confirmation dialog after success; a write failure always shows an error
	 * dialog. It reads Swing component state, so callers run it on the event thread.
	 */
	public static void saveSettings(String settingsFileHost, int settingsFilePort, boolean popup) {
		JSONObject ini=new JSONObject();
		try {
			ini.put("PSX Hostname", settingsFileHost);
			// Stored as an Integer, which loadSettings later reads back with an Integer cast.
			ini.put("PSX Port", settingsFilePort);
			ini.put("PSX NetConn",psxNetConn);

			Point pos = mainFrame.getLocation();
			ini.put("WindowX", pos.x);
			ini.put("WindowY", pos.y);
			Dimension dim = mainFrame.getSize();
			ini.put("WindowW", dim.width);
			ini.put("WindowH", dim.height);

			// The analysis window keys are left out until that window has existed once, and
			// loadSettings checks has() for each of them.
			if (analysisWindow!=null) {
				//log window
				Point aPos = analysisWindow.getLocation();			
				ini.put("AWindowX", aPos.x);
				ini.put("AWindowY", aPos.y);
				Dimension aDim = analysisWindow.getSize();
				ini.put("AWindowW", aDim.width);
				ini.put("AWindowH", aDim.height);
			}

			// These two private fields are never reassigned from their empty strings, so both keys
			// are always written empty.
			ini.put("pilotFlying",pilotFlying);
			ini.put("pilotManaging",pilotManaging);

			ini.put("LicenseAgreedTo", licenseAgreed);
			ini.put("SettingsCollapsed",settingsPane.isCollapsed());
			ini.put("pnl_nptoCollapsed",nonPredictiveTakeoffPane.isCollapsed());
			ini.put("pnl_npldgCollapsed",nonPredictiveLandingPane.isCollapsed());
			ini.put("pnl_histmbCollapsed",historicalPane.isCollapsed());
			ini.put("pnl_hialtCollapsed",highAltitudePane.isCollapsed());
			ini.put("pnl_ptoCollapsed",predictiveTakeoffPane.isCollapsed());
			ini.put("pnl_pldgCollapsed",predictiveLandingPane.isCollapsed());
			ini.put("pnl_logCollapsed",statusPane.isCollapsed());
			ini.put("pnl_manCollapsed",manualPane.isCollapsed());
			ini.put("pnl_parCollapsed",parametersPane.isCollapsed());
		} catch (Exception ex) {
			// A failure while collecting values is printed, and whatever was already put is still
			// written below.
			ex.printStackTrace();
		}

		try {
			// FileWriter truncates any existing file and uses the platform's default charset. If
			// the settings directory is missing, the constructor throws and the error dialog
			// appears.
			FileWriter file=new FileWriter(settingsDirectory() + "/RealShear.ini");
			// json-simple's toString produces the JSON text that loadSettings later parses with
			// the org.json library.
			file.write(ini.toString());
			file.flush();
			file.close();
			if (debugMode) {
				System.out.println(String.format("Settings saved to %s/RealShear.ini\n", settingsDirectory()));
			}
			if (popup) {
				JOptionPane.showMessageDialog(null, String.format("Settings saved to %s/RealShear.ini\n", settingsDirectory()));
			}
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null,"Unable to write file. Make sure you have write permission to the directory this program is running from!:\n"+ex,windowTitle,JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
	}

	/**
	 * Reads RealShear.ini into the static fields. The three connection keys use get, which throws
	 * when a key is missing, so such a file stops before the window and pane values, and those
	 * keep their defaults. Every later key is optional and checked with has. A missing file is
	 * normal on a first run. If the saved connection flag is on, it finally opens serverConnection
	 * itself.
	 */
	private static void loadSettings() {
		try {
			System.out.format("Attempting to read settings from %s%s\n", settingsDirectory(), "/RealShear.ini");
			Scanner iniScanner=new Scanner(new File(settingsDirectory() + "/RealShear.ini"));
			// The \\Z delimiter makes the whole file one token. An empty file has no token, so
			// next() throws and the generic catch below prints it.
			String iniContents=iniScanner.useDelimiter("\\Z").next();
			iniScanner.close();
			org.json.JSONObject ini=new org.json.JSONObject(iniContents);

			psxHost=(String)ini.get("PSX Hostname");
			System.out.format("PSX Hostname: %s\n", psxHost);
			// org.json returns small whole numbers as Integer, so this cast works. A port stored
			// as text would throw ClassCastException here and end the load.
			psxPort=(Integer)ini.get("PSX Port");
			System.out.format("PSX Port: %d\n", psxPort);
			psxNetConn=(Boolean)ini.get("PSX NetConn");
			System.out.format("PSX NetConn: %b\n", psxNetConn);
			// Sets the box while it has no action listener; start-up attaches its listener later.
			netConnCheckBox.setSelected(psxNetConn);

			if (ini.has("WindowX")) {
				frameX=(Integer)ini.get("WindowX");
				System.out.format("WindowX: %d\n", frameX);
			}
			if (ini.has("WindowY")) {
				frameY=(Integer)ini.get("WindowY");
				System.out.format("WindowY: %d\n", frameY);
			}
			if (ini.has("WindowW")) {
				frameWidth=(Integer)ini.get("WindowW");
				// A stored width of 0 falls back to 800, and a stored height of 0 to 900. Every
				// other value, even a negative one, is used as stored.
				if (frameWidth==0) {
					frameWidth=800;
				}
				System.out.format("WindowW: %d\n", frameWidth);
			}
			if (ini.has("WindowH")) {
				frameHeight=(Integer)ini.get("WindowH");
				if (frameHeight==0) {
					frameHeight=900;
				}
				System.out.format("WindowH: %d\n", frameHeight);
			}

			//analysis window
			if (ini.has("AWindowX")) {
				analysisX=(Integer)ini.get("AWindowX");
				System.out.format("AWindowX: %d\n", analysisX);
			}
			if (ini.has("AWindowY")) {
				analysisY=(Integer)ini.get("AWindowY");
				System.out.format("AWindowY: %d\n", analysisY);
			}
			if (ini.has("AWindowW")) {
				analysisWidth=(Integer)ini.get("AWindowW");
				// The analysis window uses the same zero fallbacks, 800 wide and 900 high.
				if (analysisWidth==0) {
					analysisWidth=800;
				}
				System.out.format("AWindowW: %d\n", analysisWidth);
			}
			if (ini.has("AWindowH")) {
				analysisHeight=(Integer)ini.get("AWindowH");
				if (analysisHeight==0) {
					analysisHeight=900;
				}
				System.out.format("AWindowH: %d\n", analysisHeight);
			}

			//pane collapsed states
			if (ini.has("LicenseAgreedTo")) {
				// Read here, before the start-up prompt, so an earlier Yes skips the agreement
				// dialog.
				licenseAgreed=(Boolean)ini.get("LicenseAgreedTo");
				System.out.format("LicenseAgreedTo: %b\n", licenseAgreed);
			}
			if (ini.has("SettingsCollapsed")) {
				settingsCollapsed=(Boolean)ini.get("SettingsCollapsed");
				System.out.format("SettingsCollapsed: %b\n",settingsCollapsed);
			}
			if (ini.has("pnl_nptoCollapsed")) {
				nonPredictiveTakeoffCollapsed=(Boolean)ini.get("pnl_nptoCollapsed");
				System.out.format("pnl_nptoCollapsed: %b\n",nonPredictiveTakeoffCollapsed);
			}
			if (ini.has("pnl_npldgCollapsed")) {
				nonPredictiveLandingCollapsed=(Boolean)ini.get("pnl_npldgCollapsed");
				System.out.format("pnl_npldgCollapsed: %b\n",nonPredictiveLandingCollapsed);
			}
			if (ini.has("pnl_histmbCollapsed")) {
				historicalCollapsed=(Boolean)ini.get("pnl_histmbCollapsed");
				System.out.format("pnl_histmbCollapsed: %b\n",historicalCollapsed);
			}
			if (ini.has("pnl_hialtCollapsed")) {
				highAltitudeCollapsed=(Boolean)ini.get("pnl_hialtCollapsed");
				System.out.format("pnl_hialtCollapsed: %b\n",highAltitudeCollapsed);
			}
			if (ini.has("pnl_ptoCollapsed")) {
				predictiveTakeoffCollapsed=(Boolean)ini.get("pnl_ptoCollapsed");
				System.out.format("pnl_ptoCollapsed: %b\n",predictiveTakeoffCollapsed);
			}
			if (ini.has("pnl_pldgCollapsed")) {
				predictiveLandingCollapsed=(Boolean)ini.get("pnl_pldgCollapsed");
				System.out.format("pnl_pldgCollapsed: %b\n",predictiveLandingCollapsed);
			}
			if (ini.has("pnl_logCollapsed")) {
				logCollapsed=(Boolean)ini.get("pnl_logCollapsed");
				System.out.format("pnl_logCollapsed: %b\n",logCollapsed);
			}
			if (ini.has("pnl_manCollapsed")) {
				manualCollapsed=(Boolean)ini.get("pnl_manCollapsed");
				System.out.format("pnl_manCollapsed: %b\n",manualCollapsed);
			}
			if (ini.has("pnl_parCollapsed")) {
				parametersCollapsed=(Boolean)ini.get("pnl_parCollapsed");
				System.out.format("pnl_parCollapsed: %b\n",parametersCollapsed);
			}

			//start background data thread
			if (psxNetConn) {
				// The thread is stored in serverConnection, which stops start-up from opening a
				// second connection.
				connectionRequested=true;
				serverConnection=new RealShearNetThread(psxHost, psxPort, false);
				serverConnection.start();
			}
		} catch (FileNotFoundException ex) {
			// With no file, every field keeps its default and no connection is opened here.
			System.out.println("ini File not found, not a big deal");
		} catch (Exception ex) {
			System.out.println("Exception in loadSettings:");
			ex.printStackTrace();
		}
	}

	/**
	 * Builds an HTML description for the event's code and shows it in a dialog over the main
	 * window. The id is 1-based, so id 1 reads codes[0]. Only codes 1-21 have text, and codes 6
	 * and 7 share the same wording.
	 */
	public static void showEventInfo(int selectedEventId) {
		String situationMessage=null;

		// An id of 0, or one past the array length, throws ArrayIndexOutOfBoundsException before
		// any dialog is built.
		switch (EventCodeMap.codes[selectedEventId-1]) {
			case 1:	//PAA759
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>In this accident a Boeing 727 crashed shortly after taking off into a microburst having barely reached 200ft AGL.<br/>";
				situationMessage+="New Orleans International Airport, LA, (then known as Kenner field), KMSY RWY10 on July 9, 1982<br/>";

				situationMessage+="<h3>Activation</h3>This event is triggered when the TAS exceeeds 130 kts after pressing the activation button. For a realistic recreation<br/>";
				situationMessage+="load the situation by pressing the 'Load' button, activate the event, and commence your takeoff roll.<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";

				situationMessage+="<h3>Links and Videos</h3><ul>";
				situationMessage+="<li><a href='https://en.wikipedia.org/wiki/Pan_Am_Flight_759'>Wikipedia entry</a></li>";
				situationMessage+="</ul></html>";
				break;

			case 2:	//DAL191
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>In this accident a Lockheed Tristar crashed after flying into a severe wind shear triggered by a microburst in the approach.<br/>";
				situationMessage+="Dallas-Fort Worth, TX, KDFW RWY17L on Aug 2, 1985";

				situationMessage+="<h3>Activation</h3>This event is triggered immediately on pressing the activation button. For a realistic recreation, press the button<br/>";
				situationMessage+="when passing 1100ft AGL, established on the ILS to your airport/runway of choice or load the situation by pressing the 'Load' button.<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";

				situationMessage+="<h3>Links and Videos</h3><ul>";
				situationMessage+="<li><a href='https://en.wikipedia.org/wiki/Delta_Air_Lines_Flight_191'>Wikipedia entry</a></li>";
				situationMessage+="<li><a href='https://www.youtube.com/watch?v=dKwyU1RwPto'>CVR with transcript and overlay #1</a>.<br/>2 minute sideways presentation with transcript.</li>";
				situationMessage+="<li><a href='https://www.youtube.com/watch?v=Zr5wOHRaeso'>CVR with transcript and overlay #2</a>.<br/>Longer version with two perspectives narrating the full event. At 3:14, watch the commencement of the microburst as the animated wind vector visible in the left panel becomes alive.</li>";
				situationMessage+="</ul></html>";
				break;

			case 3:	//COA63
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>A 70 kts horizontal and 30 kts lateral shear is encountered during takeoff roll.<br/>";
				situationMessage+="Tucson, AZ, RWY21 on Jun 3, 1977";

				situationMessage+="<h3>Activation</h3>This event is triggered when passing 30 kts TAS during takeoff acceleration. Activate it during any takeoff <br/>";
				situationMessage+="or load the situation by pressing the 'Load' button.<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";
				situationMessage+="</ul></html>";
				break;

			case 4:	//AAL539
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>Not an accident, AAL539 was the airplane following DAL191 2 minutes behind. This is the data it recorded during its go around<br/>";
				situationMessage+="as it passed through the same microburst induced windshear that brought down DAL191.<br/>";
				situationMessage+="Dallas-Fort Worth, TX, KDFW RWY17L on Aug 2, 1985";

				situationMessage+="<h3>Activation</h3>This event is triggered immediately on pressing the activation button. For a realistic recreation, press the button<br/>";
				situationMessage+="when passing 2500ft AGL, established on the ILS to your airport/runway of choice or load the situation by pressing the 'Load' button.<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";

				situationMessage+="<h3>Links and Videos</h3><ul>";
				situationMessage+="<li><a href='https://en.wikipedia.org/wiki/Delta_Air_Lines_Flight_191'>Wikipedia entry on DAL191</a></li>";
				situationMessage+="<li><a href='http://arc.aiaa.org/doi/abs/10.2514/3.45960?journalCode=ja'>Link to AIAA publication</a> discussing and analysing AAL539's FDR derived wind profiles</li>";
				situationMessage+="</ul></html>";
				break;

			case 5:	//USA1016
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>In this accident, an MD80 crashed after entering a developing microburst induced shear at about 600ft AGL.<br/>";
				situationMessage+="Charlotte, NC, KCLT RWY18R (now RWY18C) on July 2, 1994";

				situationMessage+="<h3>Activation</h3>This event is triggered automatically on descending through 600ft AGL. Set up on any ILS of your choice or load the situation by pressing the 'Load' button<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";

				situationMessage+="<h3>Links and Videos</h3><ul>";
				situationMessage+="<li><a href='https://en.wikipedia.org/wiki/USAir_Flight_1016'>Wikipedia entry on USA1016</a></li>";
				situationMessage+="</ul></html>";
				break;

			case 6:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3> induced shear.<br/>";
				situationMessage+="Denver, CO, (Stapleton, no longer an airport) on August 7, 1975";

				situationMessage+="<h3>Activation</h3>This event is triggered automatically on descending through 600ft AGL. Set up on any ILS of your choice or load the situation by pressing the 'Load' button file<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";

				situationMessage+="<h3>Links and Videos</h3><ul>";
				situationMessage+="<li><a href='https://en.wikipedia.org/wiki/USAir_Flight_1016'>Wikipedia entry on USA1016</a></li>";
				situationMessage+="</ul></html>";
				break;

			case 7:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3> induced shear.<br/>";
				situationMessage+="Denver, CO, (Stapleton, no longer an airport) on August 7, 1975";

				situationMessage+="<h3>Activation</h3>This event is triggered automatically on descending through 600ft AGL. Set up on any ILS of your choice or load the situation by pressing the 'Load' button<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";

				situationMessage+="<h3>Links and Videos</h3><ul>";
				situationMessage+="<li><a href='https://en.wikipedia.org/wiki/USAir_Flight_1016'>Wikipedia entry on USA1016</a></li>";
				situationMessage+="</ul></html>";
				break;

			case 8:	//'The 198'
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>This is a hypothetical scenario simulating a slow onset of a 99 kts headwind and sudden shift into a 99kt tailwind resulting<br/>";
				situationMessage+="in a 198kt shear. This has never been measured to our knowledge, but has a stochastic probability of occurring that is non-zero.";

				situationMessage+="<h3>Activation</h3>This event is triggered immediately on pressing the activation button. For a realistic recreation, press the button<br/>";
				situationMessage+="when at cruise altitude of FL320 or higher.<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";
				situationMessage+="</ul></html>";
				break;

			case 9:	//'The Shakedown'
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>This is a hypothetical scenario simulating 10 minutes of the worst turbulence and shear you could imagine - aka 'The Shakedown'!<br/>";
				situationMessage+="How to survive this? Easy, disconnect the automatics and handfly lest you're determined to fall out of the sky in small pieces.<br/>";
				situationMessage+="This is likely what one might encounter when flying through the inner portions of a category 5 hurricane at lower altitudes.<br/>";

				situationMessage+="<h3>Activation</h3>This event is triggered immediately on pressing the activation button. For a realistic recreation, press the button<br/>";
				situationMessage+="at any time you think you have enough air beneath you to compensate for the massive downdrafts and shears about to rock your world!<br/>";
				situationMessage+="You can activate the event before unfreezing the simulator motion and it will commence automatically.";
				situationMessage+="</ul></html>";
				break;

			case 10:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase on accelerating through Vr minus 8kts. <br/>";
				situationMessage+="<h3>Activation</h3>This event activates when reaching Vr minus 8kts. Set the peak shear velocity using the slider below.";
				break;

			case 11:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase on takeoff rotation.<br/>";
				situationMessage+="<h3>Activation</h3>When rotating through 5 degrees pitch this event activates. Set the peak shear velocity using the slider below.";
				break;

			case 12:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase and varying up and downdrafts on climbing through 100ft AGL. <br/>";
				situationMessage+="<h3>Activation</h3>When passing 100ft AGL, this event activates. Set the peak and vertical shear velocities using the slider below.";
				break;

			case 13:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase and varying up and downdrafts on climbing through 200ft AGL. <br/>";
				situationMessage+="<h3>Activation</h3>When passing 200ft AGL, this event activates. Set the peak and vertical shear velocities using the slider below.";
				break;

			case 14:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a classic microburst penetration with increasing headwind, then <br/>";
				situationMessage+="decreasing headwind and increasing downdraft and subsequent increasing tailwind.<br/>";
				situationMessage+="<h3>Activation</h3>This event is triggered on descending through 1200ft AGL. Set the peak and vertical shear velocity using the slider below.";
				break;

			case 15:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a classic microburst penetration with increasing headwind, <br/>";
				situationMessage+="then decreasing headwind and increasing downdraft and subsequent increasing tailwind. <br/>";
				situationMessage+="<h3>Activation</h3>The event is triggered on descending through 300ft AGL. Set the peak and vertical <br/>";
				situationMessage+="shear velocity using the slider below.";
				break;

			case 16:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase on takeoff rotation. <br/>";
				situationMessage+="<h3>Activation</h3>This event activates when rotating through 5 degrees pitch. This is a predictive shear, if there is precipiation on the weather radar display, you will <br/>";
				situationMessage+="also see where the shear is occuring. Set the peak shear velocity using the slider below.";
				break;

			case 17:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase as well as up and down drafts on takeoff rotation. <br/>";
				situationMessage+="<h3>Activation</h3>This event activates when rotating through 5 degrees pitch. This is a predictive shear, if there is precipiation on the weather <br/>";
				situationMessage+="radar display, you will also see where the shear is occuring. Set the peak shear <br/>";
				situationMessage+="velocity using the slider below.";
				break;

			case 18:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase and downdraft on takeoff rotation. <br/>";
				situationMessage+="<h3>Activation</h3>This event activates on rotating through 5 degrees. This is a predictive shear, if there is precipiation on the weather radar display, you will also <br/>";
				situationMessage+="see where the shear is occuring. Set the peak shear velocity using the slider below.";
				break;

			case 19:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a classic microburst penetration with increasing headwind, then decreasing <br/>";
				situationMessage+="headwind and increasing downdraft and subsequent increasing tailwind. <h3>Activation</h3> The event is triggered on descending";
				situationMessage+="through 800ft AGL. This is a predictive shear, if there is precipiation on the weather radar display, you <br/>";
				situationMessage+="will also see where the shear is occuring.  Set the peak and vertical shear velocities using the slider below.";
				break;

			case 20:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a tailwind increase. <h3>Activation</h3>The event is triggered when descending through 800ft AGL. <br/>";
				situationMessage+="This is a predictive shear, if there is precipiation on the weather radar display, <br/>";
				situationMessage+="you will also see where the shear is occuring.  Set the peak shear velocity using the slider below.";
				break;

			case 21:
				situationMessage="<html>";
				situationMessage+="<h3>Summary</h3>You will experience a headwind increase, then a down draft, then a tailwind increase. <br/>";
				situationMessage+="<h3>Activation</h3>This event activates immediately on pressing the button. This is a non predictive shear<br/>";
				situationMessage+="Set the peak and vertical shear velocities using the slider below.";
				break;

			default:
				break;
		}
		// Clicks on the links go to EventInfoLinkListener, which, unlike the other link listeners
		// in this class, is built without the application instance.
		JEditorPane ep = new JEditorPane("text/html", situationMessage);
		// handle link events
		ep.addHyperlinkListener(new EventInfoLinkListener());
		ep.setEditable(false); // makes it 'read-only'

		//change the font
		Font font=UIManager.getFont("Label.font");
		String bodyRule="body { font-family: "+font.getFamily()+"; "+"font-size: "+font.getSize()+"pt; }";
		((HTMLDocument)ep.getDocument()).getStyleSheet().addRule(bodyRule);
		ep.setBackground(copyrightLabel.getBackground());
		// UNDEFINED_CONDITION is the inherited JComponent constant -1, the same value as
		// PLAIN_MESSAGE, so the dialog shows no icon.
		JOptionPane.showMessageDialog(mainFrame, ep, "Event Information", JOptionPane.UNDEFINED_CONDITION);
	}

	/**
	 * Loads a bundled .situ resource as key=value lines into situationData and then sends it to
	 * the server. Only codes 1-5 and 14 have a file. The data is cleared first, so a failed read
	 * leaves it empty rather than stale. serverConnection is the one PSX connection, opened at
	 * start-up or by the connection box.
	 */
	public static void loadSituation(int selectedEventId) {
		String situationFileName="";
		situationData.clear();

		switch (EventCodeMap.codes[selectedEventId-1]) {
			case 1:
				situationFileName="PAA759.situ";
				break;

			case 2:
				situationFileName="DAL191.situ";
				break;

			case 3:
				situationFileName="COA63.situ";
				break;

			case 4:
				situationFileName="AAL539.situ";
				break;

			case 5:
				situationFileName="USA1016.situ";
				break;

			case 14:
				situationFileName="NPLDG1200FT.situ";
				break;

			default:
				break;
		}

		//open situation file and read all lines as key=value pairs
		try {
			// The name has no leading slash, so the resource is looked up in this class's package.
			// try-with-resources closes the reader even when reading fails.
			try (BufferedReader br = new BufferedReader(new InputStreamReader(RealShear.class.getResourceAsStream(situationFileName)))) {
				String line;
				while ((line = br.readLine()) != null) {
					// split drops trailing empty strings and only the first two pieces are kept:
					// "k=v" stores v, "k=" and "k" store an empty value, and "k=a=b" stores a. A
					// repeated key keeps its first position in the map but takes the newer value.
					String[] keyLine=line.split("=");
					if (keyLine.length>1) {
						situationData.put(keyLine[0], keyLine[1]);
					} else {
						situationData.put(keyLine[0], "");
					}
					if (debugMode) {
						System.out.println(line);
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (debugMode) {
			System.out.println("Situ filed loaded: "+situationFileName);
		}
		// Reached after an IOException as well, since the catch above only prints it. The map may
		// then be empty or partly filled.
		serverConnection.sendLoadLists();
	}

	/**
	 * Returns the status label, analysis label, step counter and progress bar to their idle state
	 * after an abort. abortStatus becomes 1, which differs from its initial 4.
	 */
	public static void resetShearStatus() {
		statusLabel.setText("Shear event aborted");
		analysisLabel.setText("");
		statusStep=1;
		abortStatus=1;
		progressBar.setValue(0);
		progressBar.setStringPainted(false);
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (debugMode) {
			System.out.println(e.getComponent().getClass().getName());
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (debugMode) {
			System.out.println(e.getComponent().getClass().getName());
		}
	}

	/**
	 * Restores the idle status and the start-button text of the scenario in selectedEvent, with
	 * the same EventCodeMap lookup as the other switches. Codes 6 and 7 have no button and fall to
	 * default, as does any unknown code. setLabel is the deprecated alias of setText on Swing
	 * buttons.
	 */
	public static void resetEventButtonLabel() {
		analysisLabel.setText("");
		statusStep=1;
		progressBar.setValue(0);
		progressBar.setStringPainted(false);

		// selectedEvent must hold a valid 1-based id; the default 0 would index -1 and throw.
		switch (EventCodeMap.codes[selectedEvent-1]) {
			case 1:
				paa759StartButton.setLabel("Start PAA759 / New Orleans July 9, 1982 event");
				break;

			case 2:
				dal191StartButton.setLabel("Start DAL191 / DFW August 2, 1985 event");
				break;

			case 3:
				coa63StartButton.setLabel("Start COA63 / Tucson June 3, 1977 event");
				break;

			case 4:
				aal539StartButton.setLabel("Start AAL539 / DFW August 2, 1985 event");
				break;

			case 5:
				usa1016StartButton.setLabel("Start USA1016 / Charlotte July 2, 1994 event");
				break;

			case 8:
				shear198StartButton.setLabel("Slow buildup to 198kt shear, aka 'The 198'");
				break;

			case 9:
				shakedownStartButton.setLabel("The 10 minute ride from hell, aka 'The Shakedown'");
				break;

			case 10:
				takeoffVrStartButton.setLabel("Tailwind increasing to X kts, triggered at T/O reaching Vr - 8kts");
				break;

			case 11:
				takeoffRotationStartButton.setLabel("Tailwind increasing to X kts, triggered at T/O rotation");
				break;

			case 12:
				takeoff100ftStartButton.setLabel("Tailwind increasing to X kts, plus up/down drafts through 100ft AGL");
				break;

			case 13:
				takeoff200ftStartButton.setLabel("Tailwind increasing to X kts, plus up/down drafts, triggered on T/O at 200ft AGL");
				break;

			case 14:
				landing1200ftStartButton.setLabel("Tailwind increasing to X kts, triggered as A/C descends through 1200ft AGL");
				break;

			case 15:
				landing300ftStartButton.setLabel("Tailwind increasing to X kts, triggered as A/C descends through 300ft AGL");
				break;

			case 16:
				takeoffRotationDraftStartButton.setLabel("Tailwind increasing to X kts, triggered at T/O rotation");
				break;

			case 17:
				takeoffDraftsStartButton.setLabel("Tailwind increasing to X kts, plus up/down drafts");
				break;

			case 18:
				takeoffDownDraftStartButton.setLabel("Tailwind increasing to X kts, plus down draft");
				break;

			case 19:
				headThenTailStartButton.setLabel("First Headwind then Tailwind increasing to X kts, plus down/up drafts");
				break;

			case 20:
				tailwindStartButton.setLabel("Tailwind increasing to X kts");
				break;

			case 21:
				// Code 21 belongs to this button, and its help text describes a headwind, then a
				// down draft, then a tailwind.
				microburstStartButton.setLabel("Single Microburst with Head/Tailwind to X knots and Down Draft to Z fpm");
				break;

			default:
				break;
		}
	}

	/**
	 * Posts the values as raw form data without URL encoding. A name or code containing "&", "="
	 * or spaces changes the fields the server sees.
	 */
	private static String postRegistration(String stringUrl) throws IOException {
		URL url=new URL(stringUrl);
		URLConnection con=url.openConnection();
		HttpURLConnection http=(HttpURLConnection)con;
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		// windowTitle is also the User-Agent, so the server sees the version both here and in the
		// form body.
		con.setRequestProperty("User-Agent", windowTitle);

		byte[] out=("name="+licensee+"&license="+licenseCode+"&version="+windowTitle).getBytes(StandardCharsets.UTF_8);
		// Fixed-length mode needs the byte count before connect. The count comes from the UTF-8
		// bytes rather than the string length, so non-ASCII names still give the right length.
		http.setFixedLengthStreamingMode(out.length);
		http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		http.connect();
		try (OutputStream os = http.getOutputStream()) {
			os.write(out);
		}

		// A 4xx or 5xx reply makes getInputStream throw an IOException, which start-up catches and
		// prints. The reply is read with the default charset and its lines are joined with no
		// separator.
		BufferedReader reader=new BufferedReader(new InputStreamReader(http.getInputStream()));
		StringBuilder buffer=new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			buffer.append(line);
		}
		reader.close();
		return buffer.toString();
	}

	static void showLicenseDialog() {
		LicenseDialog licenseDialog=new LicenseDialog();
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		//center the dialog on the screen
		licenseDialog.setLocation(screenSize.width/2-licenseDialog.getSize().width/2, screenSize.height/2-licenseDialog.getSize().height/2);
		licenseDialog.setVisible(true);
		licenseDialog.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	}

	/**
	 * Creates the window only on the first call, sized and placed from the loaded analysis fields.
	 * HIDE_ON_CLOSE keeps the same instance, so later calls show it again with its state, and
	 * saveSettings can still read its geometry.
	 */
	static void showAnalysisWindow() {
		if (analysisWindow==null) {
			analysisWindow=new AnalysisWindow();
			analysisWindow.setPreferredSize(new Dimension(analysisWidth, analysisHeight));
			analysisWindow.setLocation(analysisX, analysisY);
			analysisWindow.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
			analysisWindow.pack();
		}
		analysisWindow.setVisible(true);
	}
}
