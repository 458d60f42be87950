package Form;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

import unnamed.ActionEventListener;
import unnamed.ActionEvent;
import unnamed.Button;
import unnamed.ResponseParser;
import unnamed.GridLayout;
import unnamed.FontImage;
import unnamed.MessageDialog;
import unnamed.Screen;
import unnamed.WaitingComp;
import unnamed.StatusLabel;
import unnamed.StringUtil;
import unnamed.Updater;

/**
 * Màn hình kiểm tra cập nhật
 *
 */
public final class UpdateCheckForm extends Screen implements ActionEventListener,Runnable{
	
	private vnKara app;
	
	/** Màn hình chờ*/
	private WaitingComp splashScreen;
	
	/** Nhãn hiển thị logo*/
	private StatusLabel logoLabel;
	
	/** Nhãn thể hiện trạng thái thực hiện lệnh*/
	private StatusLabel statusLabel;
	
	/** Nút thoát ứng dụng*/
	private Button exitCommand;
	
	/** Nút dừng việc kiểm tra cập nhật*/
	private Button stopCommand;
	
	/** Đối tượng cập nhật */
	private Updater updater;
	
	/** Hộp thoại thông báo */
	private MessageDialog updateDialog;
	
	/** Luồng gọi lệnh thực hiện mã*/
	private Thread workerThread;
	
	/** Đối tượng cập nhật*/
	private Updater getUpdater()
	{
		// The Updater is created lazily, on first use from the worker thread.
		if(updater == null)
		{
			updater = new Updater();
		}
		return updater;
	}
	
	/**
	 * Khởi tạo một màn hình kiểm tra cập nhật
	 * @param app : đối tượng App chính
	 */
	
	public UpdateCheckForm(vnKara app)
	{
		this.app = app;
		splashScreen = new WaitingComp();
		this.setTitle(null);
		this.setScrollable(false);
		this.setLayout(new GridLayout(3,1));
		this.getStyle().setBackgroundImage(null);
		this.getStyle().setMargin(0);
        try {
			logoLabel = new StatusLabel();
			FontImage logo = FontImage.load("/STARTUP.PNG");
			logoLabel.setImage(logo);
			logoLabel.setAlignment(4);
			add(logoLabel);
		} catch (IOException e) {
			e.printStackTrace();
		}
        add(splashScreen);
        statusLabel = new StatusLabel();
        statusLabel.setText("Đang thiết lập...");
        statusLabel.setAlignment(4);
        add(statusLabel);
        this.exitCommand = new Button("Thoát");
        this.stopCommand = new Button("Dừng");
        addCommand(stopCommand);
        addCommand(exitCommand);
        this.setActionListener(this);
	}
	

	/**
	 * Thực hiện kiêu tra cập nhật
	 */
	public final void run() {
		try
		{
			this.splashScreen.start();
			//Kết nối tới server
			// The request is blocking network I/O, which is why run() executes on workerThread and
			// not the UI thread.
			String response = StringUtil.getConnection().checkAppVersion("vntelecom", getUpdater().getVersion());
			splashScreen.stop();
			ResponseParser config = new ResponseParser(response);
			config.parse();
			String lastestVersion = (String)config.get("LASTEST_VERSION");
			// Every path, whether up to date, accepted or declined, ends by showing the main form.
			if(!getUpdater().isNewerVersion(lastestVersion))//Thiết bị hiện tại đã có phiên bản mới nhất
			{
				app.getMainForm().show();
			}
			else
			{
				updateDialog = new MessageDialog("info.png", "Thông báo","Hiện tại đã có version " + lastestVersion + ". Bạn có muốn cập nhật không?",
						"Đồng ý", "Không", false);
				// Result 0 is the first button, "Đồng ý". The URL is passed to platformRequest,
				// and a failure there is only logged.
				if(updateDialog.getSelectedIndex() == 0)
				{
					String url = (String)config.get("URL");
					try
					{
						this.app.platformRequest(url);
					}
					catch (ConnectionNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				app.getMainForm().show();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			// Any failure in the check, including a parse or a null version, offers a retry. A
			// retry starts a new worker thread instead of recursing in this one.
			updateDialog = new MessageDialog("info.png", "Thông báo",StringUtil.errorMessage,
					"Thử lại", "Không", false);
			if(updateDialog.getSelectedIndex() == 0)
			{
				this.startWorker();
			}
			else
			{
				app.getMainForm().show();
			}
		}
	}  
	
	/**
	 * Bắt đầu luồng kiểm tra cập nhật
	 */
	
	public final void startWorker()
	{
		workerThread = new Thread(this);
		workerThread.start();
	}
	
	
	public final void handleCommand(final ActionEvent action) {
		Object source = action.getSource();
		if(source.equals(this.exitCommand))
		{
			app.exitMIDlet();
		}
		else if(source.equals(
				this.stopCommand))
		{
			// This assumes startWorker was called before Stop can be pressed. interrupt only
			// signals the thread, and a blocking request may keep running after the main form is
			// shown.
			if(workerThread.isAlive())
			{
				workerThread.interrupt();
			}
			app.getMainForm().show();
		}
	}
}
