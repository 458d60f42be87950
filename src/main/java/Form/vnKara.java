/*
 * Entry point of the MIDlet: startApp sets up key mapping, applies the first theme from a bundled
 * resource file, then shows the startup form and starts its worker. Every screen is made lazily by
 * its getter on first use and kept in a field, so later calls from this class or from the forms
 * that hold this MIDlet get the same instance and its state. Several getters build the same form
 * class and differ only in the number they pass.
 */
package Form;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import unnamed.KeyMapper;
import unnamed.ResourceFile;
import unnamed.Resources;

public class vnKara extends MIDlet {
	private UpdateCheckForm startupForm;
	private MainMenuForm mainMenuForm;
	private SongListForm hotMusicForm;
	private SongListForm songCatByArtirtForm;
	private SongListForm songCatBySubjectForm;
	private SongListForm songCatBySearchForm;
	private CategoryForm artirtForm;
	private CategoryForm subjectForm;
	private RecordedSongsForm recordedForm;
	private KaraokeFrame playerForm;
	private UploadForm uploadForm;
    private SongPreviewForm roomForm;
	private SavedSongsForm offlineForm;

	public void startApp() {
		KeyMapper.init(this);
		try {
			ResourceFile resource = ResourceFile.open("/sm2.res");
			// Only the first theme listed in the file is applied; if an IOException is thrown the
			// app goes on without applying any theme.
			Resources.getInstance().setTheme(resource.getTheme(resource.getThemeNames()[0]));
		} catch (IOException e) {
			// continue without the theme
		}
		// Both calls go through the getter and so act on one cached form; if the platform calls
		// startApp again after a pause, that same form is shown and started again.
		getStartupForm().show();
		getStartupForm().startWorker();
	}
	public void pauseApp() {

	}
	public void destroyApp(boolean unconditional) {

	}

	// Elements

	public UpdateCheckForm getStartupForm() {
		if (startupForm == null)
			startupForm = new UpdateCheckForm(this);
		return startupForm;
	}
	public MainMenuForm getMainForm() {
		if (mainMenuForm == null)
			mainMenuForm = new MainMenuForm(this);
		return mainMenuForm;
	}
	/**
	 * The four song list screens share one class, each with its own number from 1 to 4 and its own
	 * cached instance, so each list keeps its state when the user moves between them.
	 */
	public SongListForm getHotMusicForm() {
		if (hotMusicForm == null)
			hotMusicForm = new SongListForm(this, 1);
		return hotMusicForm;
	}
	public SongListForm getSongCatByArtirt() {
		if (songCatByArtirtForm == null)
			songCatByArtirtForm = new SongListForm(this, 2);
		return songCatByArtirtForm;
	}
	public SongListForm getSongCatBySubject() {
		if (songCatBySubjectForm == null)
			songCatBySubjectForm = new SongListForm(this, 3);
		return songCatBySubjectForm;
	}
	public SongListForm getSongCatBySearch() {
		if (songCatBySearchForm == null)
			songCatBySearchForm = new SongListForm(this, 4);
		return songCatBySearchForm;
	}
	public CategoryForm getArtirtForm() {
		if (artirtForm == null)
			artirtForm = new CategoryForm(this, 1);
		return artirtForm;
	}
	public CategoryForm getSubjectForm() {
		if (subjectForm == null)
			subjectForm = new CategoryForm(this, 2);
		return subjectForm;
	}
	public KaraokeFrame getPlayerForm() {
		if (playerForm == null)
			playerForm = new KaraokeFrame(this);
		return playerForm;
	}
	public RecordedSongsForm getRecordedForm() {
		if (recordedForm == null)
			recordedForm = new RecordedSongsForm(this);
		return recordedForm;
	}
	public UploadForm getUploadForm() {
		if (uploadForm == null)
			uploadForm = new UploadForm();
		return uploadForm;
	}
	public SongPreviewForm getRoomForm() {
		if (roomForm == null)
            roomForm = new SongPreviewForm(this);
		return roomForm;
	}
	public SavedSongsForm getOfflineForm() {
		if (offlineForm == null)
			offlineForm = new SavedSongsForm(this);
		return offlineForm;
	}

	// Utils

	public static ResourceFile getResource(String resourceName) {
		// The bare name becomes a root path, so "songs" opens "/songs.res".
		return ResourceFile.open("/"+resourceName+".res");
	}
	
	public void exitMIDlet() {
		// notifyDestroyed does not make the platform call destroyApp, so it is called here first
		// to run the same cleanup.
		destroyApp(true);
		notifyDestroyed();
	}
}
