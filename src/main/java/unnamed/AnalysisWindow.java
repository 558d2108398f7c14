/*
 * A Swing timer samples six flight parameters once a second, each into its own XY series, and each
 * series is drawn as a line chart in a two-column grid. The window is the listener of the timer
 * and of its four buttons, so actionPerformed tells them apart by source, and any source that is
 * not a button is a timer tick. Across ticks it keeps the recording flag, the recording start
 * time, the previous event state and the last key-event values. startRecording resets the series,
 * the markers and the start time together.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Flight data recorder-like charts of the aircraft's orientation and energy: one chart a
 * parameter, sampled once a second while recording, with a marker on every chart when a key event
 * happens. A shear event records itself from arming to completion or abort; Start Recording and
 * Stop Recording record at will.
 */
class AnalysisWindow extends JFrame implements ActionListener {
	private static final long serialVersionUID = 1L;
	/**
	 * The order must match the values array built in sample, since both are indexed by the same i.
	 */
	private static final String[] parameterNames={"Pitch","Bank","Heading","IAS","Altitude AGL","Engine power"};
	/**
	 * The order must match the array that keyEvents returns, since a changed entry k is labelled
	 * keyEventNames[k].
	 */
	private static final String[] keyEventNames={"TO/GA","Stickshaker","Gear","Flaps","Speed brake"};
	/**
	 * Both the lower bound and the step, in seconds, of the visible time window: from 60, "- Time"
	 * gives 40, then 20, then stays at 20.
	 */
	private static final double shortestTimeSpan=20.0;

	private final XYSeries[] series=new XYSeries[parameterNames.length];
	private final XYPlot[] plots=new XYPlot[parameterNames.length];
	private final JButton startButton=new JButton("Start Recording");
	private final JButton stopButton=new JButton("Stop Recording");
	private final JButton moreTimeButton=new JButton("+ Time");
	private final JButton lessTimeButton=new JButton("- Time");
	/**
	 * Fires every 1000 ms with this window as listener; its events reach the last branch of
	 * actionPerformed.
	 */
	private final Timer sampleTimer=new Timer(1000, this);
	/**
	 * Width in seconds of the time axis, which shows only the latest timeSpan seconds of each
	 * series.
	 */
	private double timeSpan=60.0;
	private boolean recording=false;
	/**
	 * Whether the shear event was active at the previous tick; sample compares it with the current
	 * state to find when an event starts and ends.
	 */
	private boolean eventActive=false;
	private long recordingStart;
	/**
	 * Key-event values at the last sample; startRecording sets it before recording turns true, so
	 * sample never reads it while it is null.
	 */
	private int[] keyEventValues;

	AnalysisWindow() {
		super(RealShear.windowTitle+" Analysis");
		JPanel chartPanel=new JPanel(new GridLayout(0,2));
		for (int i=0;i<parameterNames.length;i++) {
			series[i]=new XYSeries(parameterNames[i]);
			JFreeChart chart=ChartFactory.createXYLineChart(parameterNames[i], "Time (s)", parameterNames[i],
					new XYSeriesCollection(series[i]), PlotOrientation.VERTICAL, false, true, false);
			plots[i]=chart.getXYPlot();
			// A fixed auto range makes the axis follow the newest samples over a window of
			// timeSpan seconds.
			plots[i].getDomainAxis().setFixedAutoRange(timeSpan);
			chartPanel.add(new ChartPanel(chart));
		}
		JPanel buttonPanel=new JPanel(new GridLayout(1,0));
		for (JButton button : new JButton[]{startButton, stopButton, moreTimeButton, lessTimeButton}) {
			button.addActionListener(this);
			buttonPanel.add(button);
		}
		getContentPane().add(chartPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		sampleTimer.start();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		if (source==startButton) {
			startRecording();
		} else if (source==stopButton) {
			recording=false;
		} else if (source==moreTimeButton || source==lessTimeButton) {
			// For example 60 + 20 = 80 with "+ Time", and 20 - 20 = 0 raised back to 20 with "-
			// Time".
			timeSpan=Math.max(shortestTimeSpan, timeSpan+(source==moreTimeButton ? shortestTimeSpan : -shortestTimeSpan));
			for (XYPlot plot : plots) {
				plot.getDomainAxis().setFixedAutoRange(timeSpan);
				// Switching auto-ranging back on makes the new span take effect on each chart.
				plot.getDomainAxis().setAutoRange(true);
			}
		} else {
			// Only the timer is left as a source here, so this runs once a second.
			sample();
		}
	}

	/**
	 * Current key-event values, in the order of keyEventNames.
	 */
	private int[] keyEvents() {
		return new int[]{RealShear.togaTime, RealShear.stickshaker, RealShear.gearLever, RealShear.flapLever, RealShear.speedBrakeLever};
	}

	/**
	 * Empties the series and markers so time restarts at zero, and takes a key-event snapshot so
	 * the first sample marks only the changes made after this point.
	 */
	private void startRecording() {
		for (int i=0;i<plots.length;i++) {
			series[i].clear();
			plots[i].clearDomainMarkers();
		}
		keyEventValues=keyEvents();
		recordingStart=System.currentTimeMillis();
		recording=true;
	}

	/**
	 * Once a second: follows the shear event's arming and end, then records a sample and marks the
	 * key events that changed since the last one.
	 */
	private void sample() {
		// Step 1 means no event is armed; any other step counts as an armed or running event.
		boolean active=RealShear.statusStep!=1;
		// When an event starts, a fresh recording begins; when it ends, recording stops but the
		// charts keep their data.
		if (active && !eventActive) {
			startRecording();
		} else if (!active && eventActive) {
			recording=false;
		}
		eventActive=active;
		if (!recording) {
			return;
		}
		// Seconds since the recording started: 2500 ms gives 2.5.
		double time=(System.currentTimeMillis()-recordingStart)/1000.0;
		double[] values={RealShear.pitch, RealShear.bank, RealShear.heading, RealShear.indicatedAirspeed, RealShear.altitudeAgl, RealShear.engineThrust};
		for (int i=0;i<series.length;i++) {
			series[i].add(time, values[i]);
		}
		int[] current=keyEvents();
		for (int k=0;k<current.length;k++) {
			// Each changed key event adds its own marker at the same time to every chart, so two
			// changes in one tick give two labelled lines.
			if (current[k]!=keyEventValues[k]) {
				for (XYPlot plot : plots) {
					ValueMarker marker=new ValueMarker(time, Color.RED, new BasicStroke(1.5f));
					marker.setLabel(keyEventNames[k]);
					marker.setLabelAnchor(RectangleAnchor.TOP_LEFT);
					marker.setLabelTextAnchor(TextAnchor.TOP_RIGHT);
					plot.addDomainMarker(marker);
				}
			}
		}
		// Storing the new values means a change is marked once, not on every later tick.
		keyEventValues=current;
	}
}
