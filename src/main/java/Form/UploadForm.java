/*
 * Shows a seven-row grid of labels and a hidden progress gauge; its Runnable body, run, checks the
 * contest account. When no account is available, run prompts for a login, then sends the username
 * and password to the server and reads CODE from the reply. CODE "1" saves the account, and any
 * other value deletes the "account" record store and offers to request an account by SMS. Each
 * path ends by showing the previous screen, except an accepted retry after a failure, which starts
 * run again on a new thread.
 */
package Form;

import javax.microedition.rms.RecordStore;

import unnamed.Account;
import unnamed.ActionEventListener;
import unnamed.ActionEvent;
import unnamed.GridLayout;
import unnamed.Button;
import unnamed.LoginForm;
import unnamed.MessageDialog;
import unnamed.PlaybackView;
import unnamed.ResponseParser;
import unnamed.Screen;
import unnamed.SmsMessage;
import unnamed.StatusLabel;
import unnamed.StringUtil;

/**
 * Màn hình tải lên dự thi.
 *
 */
public final class UploadForm extends Screen implements ActionEventListener,Runnable{
	
	private PlaybackView progressGauge;
	
	private StatusLabel fileNameLabel;
	
	private StatusLabel songNameLabel;
	
	private StatusLabel fileSizeLabel;
	
	private StatusLabel accountLabel;
	
	private StatusLabel statusLabel;
	
	private StatusLabel fileInfoLabel;
	
	private Button backCommand;
		
	/**
	 * Created on first use by getAccount.
	 */
	private Account account;
	
	/** Màn hình đăng nhập
	 * */
	private LoginForm loginForm;
	
	/**Hộp thoại thông báo*/
	private MessageDialog messageBox;
	
	
	/**
	 * Đánh dấu việc thực hiện mã
	 */
	private boolean active = false;
	
	/**
	 * Khởi tạo màn hình tải lên dự thi
	 */
	
	public UploadForm()
	{
		this.setScrollable(true);
		progressGauge = new PlaybackView();
		progressGauge.setColors(0, 0x999999, 0xff0000);
		progressGauge.setVisible(false);
		this.setTitle("Tải File lên dự thi");
		this.setScrollable(false);
		// Seven rows, in add order: the file-info header, four info labels, the gauge and the
		// status label.
		this.setLayout(new GridLayout(7,1));
		
		this.getStyle().setBackgroundImage(null);
		this.getStyle().setMargin(0);
		fileInfoLabel = new StatusLabel("Thông số file");
		fileInfoLabel.getStyle().setFont(StringUtil.defaultFont);
		fileInfoLabel.getStyle().setAlignment((byte)6);
		fileInfoLabel.getStyle().setForegroundColor(0x666666);
		fileInfoLabel.getStyle().setBackgroundColor(0x999999);
		add(fileInfoLabel);
		songNameLabel = new StatusLabel("Tên bài hát:");
		fileNameLabel = new StatusLabel("Tên file:");
		fileSizeLabel = new StatusLabel("Kích thước file:");
		accountLabel = new StatusLabel("Tài khoản:");
		statusLabel = new StatusLabel("Trạng thái:");
		add(songNameLabel);
		add(fileNameLabel);
		add(fileSizeLabel);
		add(accountLabel);
		add(progressGauge);
		add(statusLabel);
		backCommand = new Button("Quay lại");
		addCommand(backCommand);
        this.setActionListener(this);
	}
	
	/*-----------------------------------------------------------------------------*/
	/*** LCDUI METHOD BEGIN ***/
	
	/**
	 * Bỏ đánh dấu việc thực hiện mã rồi gọi xử lý của lớp cha
	 */
	
	public final void onHide()
	{
		// The flag is cleared before the base screen's own hide handling runs.
		active = false;
		super.onHide();
	}
	
	

	/*** LCDUI METHOD END ***/
	/*-----------------------------------------------------------------------------*/
	/*** GETTER AND SETTER METHOD BEGIN ***/
	/**
	 * Đối tượng tài khoản của người tải lên
	 * @return
	 */
	private Account getAccount()
	{
		if(account == null)
		{
			account = new Account();
		}
		return account;
	}
	
	
	/*** GETTER AND SETTER METHOD END ***/
	/*-----------------------------------------------------------------------------*/
	
	/**
	 * Kiểm tra tài khoản dự thi
	 */
	public final void run()
	{
		try {
			// If the login panel returns a null username, the account is left unchanged and the
			// request below still goes out with whatever it holds.
			if(!getAccount().isAvailable())
			{
				loginForm = new LoginForm("Nhập tài khoản dự thi");
				// Placed seven font lines above the screen bottom, as with the main menu's search
				// panel.
				loginForm.getRoot().showAt(getHeight() - StringUtil.defaultFont.getHeight() * 7, 0, 0, 0, true, true);
				String username = loginForm.getUsername();
				String password = loginForm.getPassword();
				if(username != null)
				{
					getAccount().setUsername(username);
					getAccount().setPassword(password);
				}
			}
			String username = getAccount().getUsername();
			String password = getAccount().getPassword();
			statusLabel.setText("Đang kiểm tra tài khoản...");
			statusLabel.repaint();
			// This is a blocking network call, and the reply is parsed into keyed values read with
			// get.
			String response = StringUtil.getConnection().login("vntelecom", username, password);
			ResponseParser config = new ResponseParser(response);
			config.parse();
			String code = (String)config.get("CODE");
			// Any CODE other than "1" counts as a rejected account.
			if(!code.equals("1"))
			{
				getAccount();
				try
				{
					// Deletion errors, such as the store not existing, are swallowed.
					RecordStore.deleteRecordStore("account");
				}
				catch (Exception e)
				{
				
				}
				messageBox = new MessageDialog("info.png", "Thông báo","Tài khoản của bạn không hợp lệ. Chương trình sẽ gửi tin nhắn tới đầu số 8720 để lấy lại tài khoản. Sau khi bạn nhận được tin nhắn trả về hãy thực hiện lại chức năng này",
						"Đồng ý", "Không", false);
				if(messageBox.getSelectedIndex() == 0)
				{
					// The SMS is sent only on "Đồng ý", and both answers return to the previous
					// screen.
					new SmsMessage("8720", "VK").send();
					getPreviousScreen().show();
				}
				else
				{
					getPreviousScreen().show();
				}
			}
			else//Tài khoản hợp lệ
			{
				config.get("URL");
				// The account is saved only after the server accepts it.
				getAccount().save();
				getPreviousScreen().show();
			}
		} catch (Exception e) {
			// Any exception above, including one from the prompt or the parse, lands here. A retry
			// launches a fresh thread running run while this one ends.
			progressGauge.setVisible(false);
			statusLabel.setText("Kết nối lỗi");	
			messageBox = new MessageDialog("info.png", "Thông báo",StringUtil.errorMessage,
					"Thử lại", "Không", false);
			if(messageBox.getSelectedIndex() == 0)
			{
				new Thread(this).start();
			}
			else
			{
				getPreviousScreen().show();
			}
		}
	}

	/*** RUNNABLE METHOD END ***/
	/*-----------------------------------------------------------------------------*/
	
	public final void handleCommand(final ActionEvent action) {
		Object source = action.getSource();
		if(source.equals(backCommand))
		{
			getPreviousScreen().show();
		}
	}
}
