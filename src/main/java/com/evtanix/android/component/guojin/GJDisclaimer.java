/*
 * Shows a disclaimer inside the login-and-register screen. Once inflated, the view reads the text
 * from an asset stream opened through RequestSender and puts it in a text view. The back button is
 * routed to the host activity's goBack. The host context must be a LoginAndRegisterActivity,
 * because onFinishInflate casts it.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.RequestSender;

public class GJDisclaimer extends LinearLayout
  implements View.OnClickListener
{
  private TextView contentView;
  private Button backButton;
  private LoginAndRegisterActivity activity;

  public GJDisclaimer(Context paramContext)
  {
    super(paramContext);
  }

  public GJDisclaimer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  // Reads the disclaimer text from the bundled asset, or returns null
  private String readDisclaimer()
  {
    // Stays null unless the stream opened, reported a positive available() count and was read
    // without error, so every failure path returns null.
    String str = null;
    InputStream localInputStream = RequestSender.openAsset("guojin_disclaimer.txt");
    if (localInputStream != null)
    {
      int i;
      try
      {
        i = localInputStream.available();
      }
      catch (IOException localIOException1)
      {
        localIOException1.printStackTrace();
        i = -1;
      }
      // available() only sizes the read buffer, and the loop keeps reading until end of stream, so
      // a count smaller than the asset just means more passes. A count of 0, or the -1 set after
      // an IOException, skips reading entirely.
      if (i > 0)
      {
        byte[] arrayOfByte = new byte[i];
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        try
        {
          // Each read appends only the bytes it returned; the text is decoded once at the end.
          int j;
          while ((j = localInputStream.read(arrayOfByte)) != -1)
            localByteArrayOutputStream.write(arrayOfByte, 0, j);
        }
        catch (IOException localIOException2)
        {
          localIOException2.printStackTrace();
          return str;
        }
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException3)
        {
          localIOException3.printStackTrace();
        }
        // ByteArrayOutputStream.toString() decodes with the platform default charset.
        str = localByteArrayOutputStream.toString();
      }
    }
    return str;
  }

  @Override
  public void onClick(View paramView)
  {
    if (paramView == this.backButton)
      this.activity.goBack();
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();
    // The cast fails with ClassCastException if the view is inflated under any other kind of
    // context.
    this.activity = ((LoginAndRegisterActivity)getContext());
    this.contentView = ((TextView)findViewById(2131100233));
    String str = readDisclaimer();
    // On null, the text view keeps whatever text the layout gave it.
    if (str != null)
      this.contentView.setText(str);
    this.backButton = ((Button)findViewById(2131100238));
    this.backButton.setOnClickListener(this);
  }
}
