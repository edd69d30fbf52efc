/*
 * Shows the signed-in user's profile page. When the activity is created or resumed, it requests
 * the details for the session user ID, then fills in the name, registration date and counters, and
 * draws the avatar. The request started with GET_USER_INFO is answered by doDataConnection, and
 * doProcessData reads its UserDetailResult from connectionResult[1]. The avatar passes through
 * three static helpers in order: GetNetBitmap downloads and decodes it, zoomBitmap scales it to
 * the ImageView's width, and toRoundCorner clips it to a circle. Four rows open other activities,
 * and the back button opens the menu held by MainActivity.
 */
package net.nornenex.app.bbs.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.nornenex.app.bbs.R;
import net.nornenex.app.bbs.model.SessionModel;
import net.nornenex.app.bbs.model.result.UserDetailResult;
import net.nornenex.app.bbs.model.result.data.UserDetail;
import net.nornenex.app.bbs.service.UserService;
import net.nornenex.app.core.utils.StringUtils;
import net.nornenex.app.core.view.activity.BaseActivity;

public class MyMofangActivity extends BaseActivity implements View.OnClickListener {
	private Button back;
	private RelativeLayout button1;
	private RelativeLayout button2;
	private RelativeLayout button3;
	private RelativeLayout button4;

	private TextView nametxt;
	private TextView datetxt;

	private TextView topicnum;

	private TextView discussnum;

	private TextView hitnum;

	private TextView haopingnum;

	private ImageView image;
	private RelativeLayout relativeLayout4;
	private UserService userService;
	/**
	 * Hit total in units of 10,000. It is set only when the total passes 999,999, and it keeps its
	 * last value between loads.
	 */
	private int hitNumWan=0;
	/**
	 * Action code shared by both connection calls and by the switches in doDataConnection and
	 * doProcessData.
	 */
	private static final int GET_USER_INFO = 0;
	private UserDetail data=null;
	/**
	 * Buffer size of 4096 bytes, used by the buffered streams in GetNetBitmap and by the chunk
	 * array in copy.
	 */
	private static final int IO_BUFFER_SIZE = 4 * 1024;
	protected void onResume() {
		// Reloads on every return to the screen so the counters stay current. On first start this
		// runs after onCreate, which has already started a load, so two requests go out.
		mConnectionTask.connection(GET_USER_INFO, false, null, "");
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the first load, since doDataConnection uses it.
		userService = new UserService(this);
		initview();
		mConnectionTask.connection(GET_USER_INFO, false, null, "");
	}

	private void initview() {
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.mymofang);
		back = (Button) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		button1 = (RelativeLayout) this.findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = (RelativeLayout) this.findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = (RelativeLayout) this.findViewById(R.id.button3);
		button3.setOnClickListener(this);
		button4 = (RelativeLayout) this.findViewById(R.id.button4);
		button4.setOnClickListener(this);
		nametxt = (TextView) this.findViewById(R.id.nametxt);
		datetxt = (TextView) this.findViewById(R.id.datetxt);
		topicnum = (TextView) this.findViewById(R.id.topicnum);
		discussnum = (TextView) this.findViewById(R.id.discussnum);
		hitnum = (TextView) this.findViewById(R.id.hitnum);
		haopingnum = (TextView) this.findViewById(R.id.haopingnum);
		image=(ImageView)this.findViewById(R.id.face);
		relativeLayout4=(RelativeLayout)this.findViewById(R.id.relativeLayout4);
	}

	public Object doDataConnection(int actionType, Object... parameters)
			throws Exception {
		UserDetailResult result = null;
		switch (actionType) {
		case GET_USER_INFO:
			// The user ID is read from the session when the request runs, so this needs a
			// signed-in session with user data. Any other action code returns null.
			result = userService.getUserDetailInfo(SessionModel
					.getSessionModel().getData().getUser().getUserID());
			break;
		}
		return result;
	}

	public void doProcessData(int actionType, Object... connectionResult) {
		super.doProcessData(actionType, connectionResult);
		UserDetailResult result = (UserDetailResult) connectionResult[1];
		switch (actionType) {
		case GET_USER_INFO:
			if (result.isSuccess()) {
				data = result.getData();
				// 时间的格式化
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
				nametxt.setText(data.getUserName());
				// getRegDate is multiplied by 1000L because Date takes milliseconds, and the long
				// literal keeps the product from overflowing int. For example, 1,000,000,000
				// becomes 1,000,000,000,000 ms.
				datetxt.setText(sdf.format(new Date(data.getRegDate()*1000L)) + "注册磨房");
				topicnum.setText(String.valueOf(data.getTopicsNum()));
				discussnum.setText(String.valueOf(data.getDiscussTotal()));
				// For totals of 10,000,000 or more, the four digits from ten-millions down to
				// ten-thousands are joined. This equals the total divided by 10,000 with the rest
				// dropped. For example, 12,345,678 gives 1*1000 + 2*100 + 3*10 + 4 = 1234, shown
				// as 1234万.
				if(data.getHitNumTotal()>9999999){
					int qiqianwan=(data.getHitNumTotal()/10000000);
					int qianwan=(data.getHitNumTotal()%10000000)/1000000;
					int qibaiwan=((data.getHitNumTotal()%10000000)%1000000)/100000;
					int wan=(((data.getHitNumTotal()%10000000)%1000000)%100000)/10000;
					hitNumWan=(qiqianwan*1000+qianwan*100+qibaiwan*10+wan);
					hitnum.setText(String.valueOf(hitNumWan) + "万");
				}else if(data.getHitNumTotal()>999999){
					// Totals from 1,000,000 to 9,999,999 use three digits the same way: 2,345,678
					// gives 2*100 + 3*10 + 4 = 234万. Totals up to 999,999 are shown in full.
					int qianwan=(data.getHitNumTotal()/1000000);
					int qibaiwan=(data.getHitNumTotal()%1000000)/100000;
					int wan=((data.getHitNumTotal()%1000000)%100000)/10000;
					hitNumWan=(qianwan*100+qibaiwan*10+wan);
					hitnum.setText(String.valueOf(hitNumWan) + "万");
				}else{
					hitnum.setText(String.valueOf(data.getHitNumTotal()));
				}
				haopingnum.setText(String.valueOf(data.getDigNumTotal()));
				//设置图片
				Bitmap bitmap= GetNetBitmap(StringUtils.getMidelImageUrl(SessionModel
				.getSessionModel().getData().getUser().getFace()));
				// The avatar URL comes from the session user rather than the fetched detail and
				// passes through StringUtils.getMidelImageUrl. The download runs here, inside
				// doProcessData. A null bitmap, from a failed download or undecodable bytes,
				// leaves the ImageView unchanged.
				if (bitmap != null) {
					bitmap=zoomBitmap(bitmap, image.getWidth());
					// The second argument, half the width of relativeLayout4, reaches
					// toRoundCorner only for its log line.
					image.setImageBitmap(toRoundCorner(bitmap, relativeLayout4.getWidth()/2));
				}
				
			}
			break;
		}
	}
	public void doProcessError(int actionType, String errorMsg) {
		super.doProcessError(actionType, errorMsg);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back does not finish this activity; it calls showMenu on the static menu held by
			// MainActivity.
			MainActivity.menu.showMenu();
			break;
		case R.id.button1:
			this.startActivity(new Intent(this, MyMessageActivity.class));
			break;
		case R.id.button2:
			this.startActivity(new Intent(this, MyFavariteActivity.class));
			break;
		case R.id.button3:
			this.startActivity(new Intent(this, MyTopicActivity.class));
			break;
		case R.id.button4:
			this.startActivity(new Intent(this, MyDiscussActivity.class));
			break;

		default:
			break;
		}

	}
	
	/**  
     * 把图片裁成圆形  
     * @param bitmap 需要修改的图片  
     * @param pixels 只用于日志输出  
     * @return 圆形图片  
     */  
    public static Bitmap toRoundCorner(Bitmap bitmap, float pixels) {  
        System.out.println("图片是否变成圆角模式了+++++++++++++");
    	// The output has the input's size and uses ARGB_8888, so pixels outside the circle can be
    	// fully transparent.
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(output);  
          
        final int color = 0xff424242;  
        final Paint paint = new Paint();  
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
        final RectF rectF = new RectF(rect);  
          
            //设置抗锯齿边缘
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);  
        paint.setColor(color);   
        // The circle's diameter is the shorter side, and the circle sits at the top-left corner.
        // For a 100x60 bitmap the centre is (30, 30) with radius 30, so the right 40 columns end
        // up transparent. On odd sides the integer division drops half a pixel.
        if (bitmap.getHeight()>bitmap.getWidth()) {
			//绘制圆形
			canvas.drawCircle(bitmap.getWidth()/2, bitmap.getWidth()/2,bitmap.getWidth()/2 , paint);
		}else {
			canvas.drawCircle(bitmap.getHeight()/2, bitmap.getHeight()/2,bitmap.getHeight()/2 , paint);
		}      
          
            //设置图像内容的取舍  
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
        // With SRC_IN the bitmap is kept only where the circle already has pixels, so only the
        // part inside the circle survives and the circle's own colour does not show.
        canvas.drawBitmap(bitmap, rect, rect, paint);  
        System.out.println("pixels+++++++" + pixels);
        return output;  
    }
    
    
	//调整图片大小
	public static Bitmap zoomBitmap(Bitmap target, float newWidth) {
		// Both scale factors use newWidth, so the result is newWidth by newWidth whatever the
		// input's shape. For example, a 200x100 bitmap scaled to 50 gets factors 0.25 and 0.5 and
		// comes out 50x50.
		int width = target.getWidth();
		int height = target.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = newWidth / width;
		float scaleHeight = newWidth / height;
		matrix.postScale(scaleWidth, scaleHeight);
		// The last argument turns on filtering for smoother scaling.
		Bitmap newbmp = Bitmap.createBitmap(target, 0, 0, width, height,
		matrix, true);
		return newbmp;
		}	

	   //获取网络图片
    public static Bitmap GetNetBitmap(String url) {  
       Bitmap bitmap=null;
               try {  
        	      // The whole response is read into memory first, because decodeByteArray needs
        	      // every byte at once.
        	      final InputStream in = new BufferedInputStream(new URL(url).openStream(),IO_BUFFER_SIZE);
        		  final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        		  final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
        		  copy(in, out);
        		  // The flush pushes the last buffered bytes into dataStream. Without it,
        		  // toByteArray could miss up to IO_BUFFER_SIZE bytes.
        		  out.flush();
        		  final byte[] data = dataStream.toByteArray();  
          
                // decodeByteArray returns null if the bytes are not a decodable image.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);  
                    
               } catch (IOException e) {  
                    // Only IOException is caught. The bitmap stays null, and the caller then skips
                    // the avatar.
                    e.printStackTrace();  
               }  
            return bitmap; 
         
     }
    private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// read returns -1 only at end of stream. Only the bytes actually read are written, since
		// the last chunk is often shorter than the buffer.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

}
