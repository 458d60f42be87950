/*
 * Drives a karaoke screen for one song at a time. loadSong resets the buttons. startDownload then
 * either fetches the song on a worker thread after an SMS confirmation or reads its lyrics
 * locally, and handleCommand runs singing, recording, trial playback, saving and leaving. The main
 * panel's south slot shows a status label, a download progress view or the record panel, and
 * resetSouthPanel removes the label and record panel before a swap. The sing and listen buttons
 * toggle between a start label and a stop label, and handleCommand picks its branch by comparing
 * the current text. AudioCapture, MixRecorder and TrialToggle are created lazily and shared by all
 * commands.
 */
package Form;

import javax.microedition.lcdui.Canvas;

import unnamed.AppUtil;
import unnamed.ActionEvent;
import unnamed.ActionEventListener;
import unnamed.AudioCapture;
import unnamed.BorderLayoutManager;
import unnamed.Button;
import unnamed.ChoiceDialog;
import unnamed.ControlBar;
import unnamed.FileChooserDialog;
import unnamed.GridLayout;
import unnamed.KeyMapper;
import unnamed.LyricView;
import unnamed.MessageDialog;
import unnamed.MixRecorder;
import unnamed.Panel;
import unnamed.PlaybackView;
import unnamed.Screen;
import unnamed.SongSaveTask;
import unnamed.SmsMessage;
import unnamed.Song;
import unnamed.StatusLabel;
import unnamed.StringUtil;
import unnamed.TrialToggle;

/**
 * Serves as its own action listener for both soft commands and the four buttons, and as the
 * Runnable that the download worker thread executes.
 */
public final class KaraokeFrame extends Screen implements ActionEventListener,
		Runnable {
	private Button uploadButton, backButton;

	private Button downloadButton, saveButton;

	public Button singButton, listenButton;

	private StatusLabel statusLabel;

	public LyricView upperLyricView, lowerLyricView;

	public PlaybackView songProgress;

	private PlaybackView downloadProgress;

	private Panel mainPanel, recordPanel;

	public Song song;

	public ControlBar controlBar;

	/**
	 * These three stay null until their lazy getter first builds them.
	 */
	private MixRecorder mixRecorder = null;

	private AudioCapture audioCapture = null;

	private TrialToggle trialToggle = null;
	
	/**
	 * Holds the latest message dialog; callers read its choice with getSelectedIndex straight
	 * after constructing it.
	 */
	private MessageDialog dialog;

	/**
	 * X coordinate of the last press inside the control bar, compared in pointerReleased.
	 */
	private int pressX = 0;

	private Screen previousScreen;

	/**
	 * downloadMode selects the SMS-and-download path over local lyric reading. smsSent is cleared
	 * by loadSong. withBacking is true only for sessions that started the mix recorder, so Stop
	 * knows whether to stop it.
	 */
	private boolean downloadMode = true, smsSent = false, withBacking = false;

	private ChoiceDialog optionMenu;

	/**
	 * Download thread; the Back handler interrupts it while it is alive.
	 */
	private Thread worker;

	/**
	 * Builds a fixed layout: lyric views in the main panel's centre, a swappable south slot, and a
	 * four-button bar in the frame's south.
	 */
	public KaraokeFrame(vnKara app) {
		setTitle("");
		getStyle().setFont(StringUtil.defaultFont);
		setLayout(new BorderLayoutManager());
		setScrollable(false);

		uploadButton = new Button("T\u1ea3i l\u00ean");
		backButton = new Button("Quay l\u1ea1i");
		addCommand(uploadButton);
		addCommand(backButton);
		setActionListener(this);

		mainPanel = new Panel(new BorderLayoutManager());

		// A two-row grid stacks the upper lyric view above the lower one.
		Panel panel = new Panel(new GridLayout(2, 1));
		upperLyricView = new LyricView();
		lowerLyricView = new LyricView();
		panel.add(upperLyricView);
		panel.add(lowerLyricView);
		mainPanel.add("Center", panel);

		songProgress = new PlaybackView();
		songProgress.setColors(0x999999, 0, 0xFF0000);
		downloadProgress = new PlaybackView();
		downloadProgress.setColors(0, 0x999999, 0xFF0000);
		controlBar = new ControlBar();

		statusLabel = new StatusLabel();
		statusLabel.setAlignment(4);

		add("Center", mainPanel);

		// The record panel stays detached until a sing session starts. It pairs the song progress
		// view with the control bar that the key and pointer handlers drive.
		recordPanel = new ColoredListForm(this, new BorderLayoutManager());
		recordPanel.add("Center", songProgress);
		recordPanel.add("East", controlBar);

		downloadButton = new Button("T\u1ea3i");
		downloadButton.setAlignment(4);

		singButton = new Button("H\u00e1t");
		singButton.setAlignment(4);

		listenButton = new Button("Nghe th\u1eed");
		listenButton.setAlignment(4);

		saveButton = new Button("L\u01b0u thu \u00e2m");
		saveButton.setAlignment(4);

		singButton.setActionListener(this);
		listenButton.setActionListener(this);
		downloadButton.setActionListener(this);
		saveButton.setActionListener(this);

		// Sing and listen stay disabled until startDownload or run marks the song ready.
		singButton.setEnabled(false);
		listenButton.setEnabled(false);

		Panel buttonPanel = new ColoredListForm(this, new GridLayout(1, 4));
		buttonPanel.getStyle().setBorder(null);
		buttonPanel.getStyle().setBackgroundColor(0x999999);
		buttonPanel.add(downloadButton);
		buttonPanel.add(singButton);
		buttonPanel.add(listenButton);
		buttonPanel.add(saveButton);
		add("South", buttonPanel);
	}

	public final void setPreviousScreen(Screen previous) {
		this.previousScreen = previous;
	}

	/**
	 * Only relabels the download button; loadSong, startDownload and the Back handler read the
	 * flag itself.
	 */
	public final void setDownloadMode(boolean downloadModeEnabled) {
		this.downloadMode = downloadModeEnabled;
		if (this.downloadMode) {
			downloadButton.setText("T\u1ea3i");
		} else {
			downloadButton.setText("\u0110\u1ecdc d\u1eef li\u1ec7u");
		}
	}

	public final void loadSong(Song song) {
		// The current Song object is reused only in download mode when the names match ignoring
		// case, so a fetched song keeps its state. Example: current name "Abc", new "ABC",
		// download mode on: the current object stays. Otherwise the passed song replaces it.
		if (this.song == null || !downloadMode
				|| !this.song.getName().toLowerCase().equals(song.getName().toLowerCase())) {
			this.song = song;
		}
		setTitle(this.song.getSinger() + " - " + this.song.getAlbum());
		downloadButton.setEnabled(true);
		setFocus(downloadButton);
		singButton.setEnabled(false);
		singButton.setText("H\u00e1t");
		listenButton.setEnabled(false);
		listenButton.setText("Nghe th\u1eed");
		// Every load returns to the pre-download state: download focused, sing and listen disabled
		// with their start labels, and the status prompt in the south slot.
		resetSouthPanel();
		mainPanel.add("South", statusLabel);
		statusLabel.setText("Nh\u1ea5n T\u1ea3i \u0111\u1ec3 t\u1ea3i b\u00e0i h\u00e1t v\u1ec1");
		// Because smsSent is cleared here, run asks for the SMS confirmation again after each
		// load, even for the same song.
		smsSent = false;
	}

	/**
	 * Removes the status label and the record panel if present; the download progress view is not
	 * removed here.
	 */
	private void resetSouthPanel() {
		if (mainPanel.contains(statusLabel))
			mainPanel.remove(statusLabel);
		if (mainPanel.contains(recordPanel))
			mainPanel.remove(recordPanel);
	}

	/**
	 * In download mode the work moves to a new worker thread running run. Otherwise lyrics from
	 * AppUtil.readSong are loaded on the calling thread and sing becomes available at once.
	 */
	private void startDownload() {
		if (downloadMode) {
			worker = new Thread(this);
			worker.start();
		} else {
			resetSouthPanel();
			repaint();
			song.clearLyrics();
			song.setLyrics(AppUtil.readSong(song));
			mainPanel.add("South", statusLabel);
			statusLabel.setText("S\u1eb5n s\u00e0ng. Nh\u1ea5n H\u00e1t \u0111\u1ec3 b\u1eaft \u0111\u1ea7u h\u00e1t");
			repaint();
			downloadButton.setEnabled(false);
			singButton.setEnabled(true);
			setFocus(singButton);
			listenButton.setEnabled(false);
			// The capture object is bound to the song before Sing can start it.
			getAudioCapture().setSong(song);
		}
	}

	public final void run() {
		// Runs on the worker thread. The confirmation appears only while smsSent is false, so
		// retries after a successful send skip it.
		if (!smsSent) {
			dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
					"Ch\u01b0\u01a1ng tr\u00ecnh s\u1ebd g\u1eedi tin nh\u1eafn t\u1edbi \u0111\u1ea7u s\u1ed1 0000 \u0111\u1ec3 t\u1ea3i b\u00e0i h\u00e1t v\u1ec1. Tr\u1ecb gi\u00e1 tin nh\u1eafn l\u00e0 5000VND. B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd g\u1eedi tin nh\u1eafn hay kh\u00f4ng?",
					"\u0110\u1ed3ng \u00fd", "Kh\u00f4ng", false);
			// Index 0 is the first button. Any other choice, or a failed send, leaves smsSent
			// false and leads to the notice at the end.
			if (dialog.getSelectedIndex() == 0) {
				smsSent = new SmsMessage("0000", "VK1 " + song.getName()).send();
			}
		}
		if (smsSent) {
			resetSouthPanel();
			mainPanel.add("South", downloadProgress);
			// The progress view is attached and reset before isDownloaded is called.
			song.setPlaybackView(downloadProgress);
			downloadProgress.reset();
			downloadButton.setEnabled(false);
			repaint();
			if (song.isDownloaded(song.getUrl())) {
				singButton.setEnabled(true);
				setFocus(singButton);
				listenButton.setEnabled(false);
				repaint();
				getAudioCapture().setSong(song);
			} else if (!worker.isInterrupted()) {
				dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
						StringUtil.errorMessage, "Th\u1eed l\u1ea1i", "Kh\u00f4ng", false);
				if (dialog.getSelectedIndex() == 0) {
					// Retry calls startDownload, which starts a fresh worker and reassigns the
					// field. smsSent is still true, so no second SMS prompt is shown.
					startDownload();
				} else {
					resetSouthPanel();
				}
			}
		} else {
			dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
					"B\u1ea1n ch\u01b0a th\u1ef1c hi\u1ec7n nh\u1eafn tin \u0111\u1ec3 t\u1ea3i b\u00e0i h\u00e1t n\u00e0y v\u1ec1",
					"\u0110\u1ed3ng \u00fd", "", false);
		}
	}

	/**
	 * UP plays and DOWN pauses; every other key goes to the default handling.
	 */
	public final void handleKey(int keyCode) {
		int gameAction;
		// Key codes are translated to game actions through KeyMapper before the comparison.
		if ((gameAction = KeyMapper.getInstance().getGameAction(keyCode)) == Canvas.UP) {
			controlBar.play();
		} else if (gameAction == Canvas.DOWN) {
			controlBar.pause();
		} else
			super.handleKey(keyCode);
	}

	public final void pointerPressed(int x, int y) {
		// Bounds are inclusive on all four edges. A press inside only records x, and the gesture
		// is resolved on release.
		if (x >= controlBar.getX()
				&& x <= controlBar.getX() + controlBar.getWidth()
				&& y >= controlBar.getY()
				&& y <= controlBar.getY() + controlBar.getHeight()) {
			pressX = x;
		} else
			super.pointerPressed(x, y);
	}

	public final void pointerReleased(int x, int y) {
		if (x >= controlBar.getX()
				&& x <= controlBar.getX() + controlBar.getWidth()
				&& y >= controlBar.getY()
				&& y <= controlBar.getY() + controlBar.getHeight()) {
			// A release right of the press plays; anything else pauses. Press at 40 and release at
			// 55 plays; a release at 40 or 30 pauses.
			if (x > pressX) {
				controlBar.play();
			} else {
				controlBar.pause();
			}
		} else
			super.pointerReleased(x, y);
	}

	/**
	 * Built once with this frame and reused by every later command.
	 */
	private AudioCapture getAudioCapture() {
		if (audioCapture == null) {
			audioCapture = new AudioCapture(this);
		}
		return audioCapture;
	}

	public final MixRecorder getMixRecorder() {
		if (mixRecorder == null) {
			mixRecorder = new MixRecorder(this);
		}
		return mixRecorder;
	}

	/**
	 * Receives the same two labels the listen branch compares against, plus the buttons, control
	 * bar and progress view it toggles.
	 */
	private TrialToggle getTrialToggle() {
		if (trialToggle == null) {
			trialToggle = new TrialToggle("Nghe th\u1eed", "D\u1eebng", listenButton,
					singButton, controlBar, songProgress);
		}
		return trialToggle;
	}

	/**
	 * Dispatches on the event source. For sing and listen, the button's current text chooses
	 * between start and stop.
	 */
	public final void handleCommand(ActionEvent event) {
		Object source = event.getSource();

		if (source.equals(downloadButton)) {
			startDownload();
		}

		else if (source.equals(singButton)) {
			if (singButton.getText().equals("H\u00e1t")) {
				// Mode: 1 all options, 2 no recording with backing, 3 backing
				// without recording, 4 recording without backing, 5 lyrics only
				int state = System.getProperty("supports.mixing")
						.equals("true") ? 1 : 2;
				// Called only to make sure the recorder exists before the availability checks
				// below.
				getMixRecorder();
				// Properties and device presence narrow the mode first. Without capture support,
				// or with capture but no recording support, the mode is 3, or 5 with no device.
				// Full support without a device gives 4.
				if (!(System.getProperty("supports.audio.capture")
						.equals("true"))) {
					state = 3;
					if (getAudioCapture().getDevice() == null)
						state = 5;
				} else {
					getMixRecorder();
					if (!(System.getProperty("supports.recording")
							.equals("true"))) {
						state = 3;
						if (getAudioCapture().getDevice() == null)
							state = 5;
					} else if (getAudioCapture().getDevice() == null) {
						state = 4;
					}
				}
				// Runtime availability narrows it further. Example: mixing, capture and recording
				// all supported with a device gives 1. If the mix recorder then reports
				// unavailable it becomes 3, and if capture is also unavailable, 5.
				if (state == 1 || state == 2) {
					if (!getMixRecorder().isAvailable()) {
						state = 3;
						if (!getAudioCapture().isAvailable())
							state = 5;
					} else if (!getAudioCapture().isAvailable()) {
						state = 4;
					}
				} else if (state == 4) {
					if (!getMixRecorder().isAvailable())
						state = 5;
				} else if (state == 3) {
					if (!getAudioCapture().isAvailable())
						state = 5;
				}

				String option;
				listenButton.setEnabled(false);

				String[] options = null;
				// Mode 5 skips the menu and goes straight to the lyric-only label. Modes 1 to 4
				// show a menu whose last entry is that label. Mode 2's menu is mode 1's without
				// its first entry.
				if (state == 5) {
					option = "Xem l\u1eddi b\u00e0i h\u00e1t";
				} else {
					if (state == 1) {
						options = new String[4];
						options[0] = "Thu \u00e2m h\u00e1t c\u00f3 nh\u1ea1c n\u1ec1n";
						options[1] = "Thu \u00e2m h\u00e1t kh\u00f4ng c\u00f3 nh\u1ea1c n\u1ec1n";
						options[2] = "H\u00e1t c\u00f3 nh\u1ea1c n\u1ec1n kh\u00f4ng thu \u00e2m";
						options[3] = "Xem l\u1eddi b\u00e0i h\u00e1t";
					}
					if (state == 2) {
						options = new String[3];
						options[0] = "Thu \u00e2m h\u00e1t kh\u00f4ng c\u00f3 nh\u1ea1c n\u1ec1n";
						options[1] = "H\u00e1t c\u00f3 nh\u1ea1c n\u1ec1n kh\u00f4ng thu \u00e2m";
						options[2] = "Xem l\u1eddi b\u00e0i h\u00e1t";
					}
					if (state == 4) {
						options = new String[2];
						options[0] = "Thu \u00e2m h\u00e1t kh\u00f4ng c\u00f3 nh\u1ea1c n\u1ec1n";
						options[1] = "Xem l\u1eddi b\u00e0i h\u00e1t";
					}
					if (state == 3) {
						options = new String[2];
						options[0] = "H\u00e1t c\u00f3 nh\u1ea1c n\u1ec1n kh\u00f4ng thu \u00e2m";
						options[1] = "Xem l\u1eddi b\u00e0i h\u00e1t";
					}
					optionMenu = new ChoiceDialog(options,
							StringUtil.defaultFont.getHeight() << 1,
							"L\u1ef1a ch\u1ecdn ph\u01b0\u01a1ng th\u1ee9c h\u00e1t h\u1ed7 tr\u1ee3");
					// The menu's vertical position is the frame height minus the menu width minus
					// one font height. The chosen label is read once show returns.
					optionMenu.getRoot().show(
							getHeight() - optionMenu.getWidth()
									- StringUtil.defaultFont.getHeight(),
							0, 0, 0, true);
					option = optionMenu.getSelectedLabel();
				}
				// Labels are matched exactly. Only the first two labels of the mode-1 menu start
				// the mix recorder and set withBacking. The third and the lyric-only label start
				// capture alone.
				if (option.equals("Thu \u00e2m h\u00e1t c\u00f3 nh\u1ea1c n\u1ec1n")) {
					resetSouthPanel();
					mainPanel.add("South", recordPanel);
					singButton.setText("D\u1eebng");
					repaint();
					getAudioCapture().setCapture(true);
					getAudioCapture().start();
					getMixRecorder().start();
					withBacking = true;
				}
				// Same as the branch above except that capture is configured with false.
				if (option.equals("Thu \u00e2m h\u00e1t kh\u00f4ng c\u00f3 nh\u1ea1c n\u1ec1n")) {
					resetSouthPanel();
					mainPanel.add("South", recordPanel);
					singButton.setText("D\u1eebng");
					repaint();
					getAudioCapture().setCapture(false);
					getAudioCapture().start();
					getMixRecorder().start();
					withBacking = true;
				}
				// Configures capture with true like the first option but leaves the mix recorder
				// stopped.
				if (option.equals("H\u00e1t c\u00f3 nh\u1ea1c n\u1ec1n kh\u00f4ng thu \u00e2m")) {
					resetSouthPanel();
					singButton.setText("D\u1eebng");
					repaint();
					mainPanel.add("South", recordPanel);
					getAudioCapture().setCapture(true);
					getAudioCapture().start();
					withBacking = false;
				}
				if (option.equals("Xem l\u1eddi b\u00e0i h\u00e1t")) {
					resetSouthPanel();
					mainPanel.add("South", recordPanel);
					getAudioCapture().setCapture(false);
					getAudioCapture().start();
					withBacking = false;
					singButton.setText("D\u1eebng");
					repaint();
				}
			} else if (singButton.getText().equals("D\u1eebng")) {
				getAudioCapture().stop();
				if (withBacking)
					getMixRecorder().stop();
				singButton.setText("H\u00e1t");
				setFocus(listenButton);
				listenButton.setEnabled(true);
				singButton.repaint();
			}
		}

		else if (source.equals(listenButton)) {
			if (listenButton.getText().equals("Nghe th\u1eed")) {
				// Trial playback takes the mix recorder's recording as its source. While it plays,
				// sing is disabled so no new session can start.
				getTrialToggle().setSource(
						getMixRecorder().getRecording());
				if (getTrialToggle().isSupported()) {
					getTrialToggle().play();
					listenButton.setText("D\u1eebng");
					singButton.setEnabled(false);
				} else {
					// When the toggle reports no support, only a notice is shown and both labels
					// stay unchanged.
					dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
							"\u0110i\u1ec7n tho\u1ea1i c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3 thu \u00e2m b\u1ea1n kh\u00f4ng th\u1ef1c hi\u1ec7n \u0111\u01b0\u1ee3c ch\u1ee9c n\u0103ng n\u00e0y?",
							"\u0110\u1ed3ng \u00fd", "", false);
				}
			} else if (listenButton.getText().equals("D\u1eebng")) {
				getTrialToggle().stop();
				singButton.setEnabled(true);
				listenButton.setText("Nghe th\u1eed");
			}
		}

		else if (source.equals(saveButton)) {
			// Saving needs a non-null, non-empty recording; both failures show the same notice.
			if (getMixRecorder().getRecording() != null) {
				if (getMixRecorder().getRecording().length > 0) {
					// With no root path yet, a chooser sets one first. A null selection or a
					// failed setRootPath ends without a dialog, and once a path is set, later
					// saves skip the chooser.
					if (AppUtil.getRootPath() == null) {
						FileChooserDialog chooser = new FileChooserDialog(
								"Ch\u1ecdn v\u1ecb tr\u00ed l\u01b0u d\u1eef li\u1ec7u");
						chooser.getRoot().showAt(getHeight() / 2, 0, 0, 0,
								true, true);
						if (chooser.getSelection() != null) {
							if (AppUtil.setRootPath(chooser.getSelection())) {
								// The save task bundles the recorder's sample rate, channels,
								// duration, data file and bytes with the song's name and singer.
								// addRecording's result picks the dialog.
								if (AppUtil.addRecording(new SongSaveTask(
										getMixRecorder().getSampleRate(),
										getMixRecorder().getChannels(),
										getMixRecorder().getDuration(), song
												.getName(), song.getSinger(),
										getMixRecorder().getDataFile(),
										getMixRecorder().getRecording()))) {
									dialog = new MessageDialog(
											"info.png", "Th\u00f4ng b\u00e1o",
											"L\u01b0u d\u1eef li\u1ec7u th\u00e0nh c\u00f4ng", "\u0110\u1ed3ng \u00fd",
											"", false);
								} else {
									dialog = new MessageDialog(
											"info.png", "Th\u00f4ng b\u00e1o",
											"L\u1ed7i khi l\u01b0u d\u1eef li\u1ec7u", "\u0110\u1ed3ng \u00fd", "",
											false);
								}
							}
						}
					} else {
						if (AppUtil.addRecording(new SongSaveTask(
								getMixRecorder().getSampleRate(),
								getMixRecorder().getChannels(),
								getMixRecorder().getDuration(), song.getName(),
								song.getSinger(), getMixRecorder()
										.getDataFile(), getMixRecorder()
										.getRecording()))) {
							dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
									"L\u01b0u d\u1eef li\u1ec7u th\u00e0nh c\u00f4ng",
									"\u0110\u1ed3ng \u00fd", "", false);
						} else {
							dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
									"L\u1ed7i khi l\u01b0u d\u1eef li\u1ec7u",
									"\u0110\u1ed3ng \u00fd", "", false);
						}
					}
				} else {
					dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
							"B\u1ea1n ch\u01b0a th\u1ef1c hi\u1ec7n ch\u1ee9c n\u0103ng thu \u00e2m",
							"\u0110\u1ed3ng \u00fd", "", false);
				}
			} else {
				dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
						"B\u1ea1n ch\u01b0a th\u1ef1c hi\u1ec7n ch\u1ee9c n\u0103ng thu \u00e2m",
						"\u0110\u1ed3ng \u00fd", "", false);
			}
		}

		else if (source.equals(backButton)) {
			// Interrupting the worker makes run skip its retry prompt. The three stop calls build
			// the capture, recorder and trial objects if no command had used them yet.
			if (worker != null && worker.isAlive())
				worker.interrupt();
			getAudioCapture().stop();
			getMixRecorder().stop();
			getTrialToggle().stop();
			if (downloadMode) {
				// The keep-song prompt appears only in download mode for a song with data and a
				// non-empty path. Every branch ends on previousScreen, which must have been set
				// through setPreviousScreen.
				if (song.getData() != null && !song.getPath().equals("")) {
					dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
							"B\u1ea1n c\u00f3 mu\u1ed1n l\u01b0u b\u00e0i h\u00e1t \u0111\u00e3 t\u1ea3i v\u1ec1 m\u00e1y kh\u00f4ng?",
							"C\u00f3", "Kh\u00f4ng", false);
					if (dialog.getSelectedIndex() == 0) {
						if (AppUtil.getRootPath() == null) {
							FileChooserDialog chooser = new FileChooserDialog(
									"Ch\u1ecdn v\u1ecb tr\u00ed l\u01b0u d\u1eef li\u1ec7u");
							chooser.getRoot().showAt(getHeight() / 2, 0, 0, 0,
									true, true);
							if (chooser.getSelection() != null) {
								if (AppUtil.setRootPath(chooser.getSelection())) {
									dialog = new MessageDialog(
											"info.png", "Th\u00f4ng b\u00e1o",
											"\u0110ang l\u01b0u d\u1eef li\u1ec7u. Vui l\u00f2ng ch\u1edd",
											"\u0110\u1ed3ng \u00fd", "", false);
									// The busy dialog stays up while addSong runs on this thread.
									dialog.dismiss(true);
									if (AppUtil.addSong(song)) {
										dialog = new MessageDialog(
												"info.png", "Th\u00f4ng b\u00e1o",
												"L\u01b0u d\u1eef li\u1ec7u th\u00e0nh c\u00f4ng", "\u0110\u1ed3ng \u00fd",
												"", false);
									} else {
										dialog = new MessageDialog(
												"info.png", "Th\u00f4ng b\u00e1o",
												"L\u1ed7i khi l\u01b0u d\u1eef li\u1ec7u", "\u0110\u1ed3ng \u00fd", "",
												false);
									}
								}
							}
						} else {
							// With a known root path, only a successful addSong shows a dialog
							// here.
							if (AppUtil.addSong(song)) {
								dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
										"L\u01b0u d\u1eef li\u1ec7u th\u00e0nh c\u00f4ng",
										"\u0110\u1ed3ng \u00fd", "", false);
							}
						}
						previousScreen.show();
					} else {
						previousScreen.show();
					}
				} else {
					previousScreen.show();
				}
			} else {
				previousScreen.show();
			}
		}

		else if (source.equals(uploadButton)) {
			// Upload only shows an informational notice.
			dialog = new MessageDialog("info.png", "Th\u00f4ng b\u00e1o",
					"T\u00ednh n\u0103ng n\u00e0y s\u1ebd \u0111\u01b0\u1ee3c \u0111\u1ed3ng h\u00e0nh c\u00f9ng ch\u01b0\u01a1ng tr\u00ecnh b\u1ec7 ph\u00f3ng \u00e2m nh\u1ea1c 2010. Xin b\u1ea1n vui l\u00f2ng ch\u1edd phi\u00ean b\u1ea3n ti\u1ebfp theo",
					"\u0110\u1ed3ng \u00fd", "", false);
		}
	}
}
