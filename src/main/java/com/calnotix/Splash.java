/*
 * Splash shows its layout for three seconds, then opens MainActivity and finishes. If the activity
 * is destroyed first, such as on Back, the flag set in onDestroy stops the delayed launch.
 */
package com.calnotix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Splash extends Activity
{
    private boolean isBackPressed = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.splash);

        mHandler.sendEmptyMessageDelayed( 0,3000 );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The 3000 ms message can still arrive after destruction, so this flag is what blocks the
        // late launch.
        this.isBackPressed = true ;

    }

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (!isBackPressed)
            {
                startActivity( new Intent( Splash.this , MainActivity.class));
            }
            finish();
        }
    };

}
