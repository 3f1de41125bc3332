/*
 * Profile screen that decides from the stored user whether to ask for a code or to load that
 * user's data. onCreate reads country, city and coordinates from the intent, builds the navigation
 * drawer and reads the user through DatabaseHelper. With no user or no nombre it starts
 * IntroducirCodigo; otherwise it shows a progress dialog, binds the profile views and starts
 * LoginRunnable on a new thread with the stored id and token. goToTaxi stops MosquittoService when
 * running and opens TaxiActivity, downloadBitmap fetches and decodes an image, and showErrorDialog
 * offers an exit through RegistroFinishListener.
 */
package com.syrelio.localize.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrelio.localize.R;
import com.syrelio.localize.data.DatosUsuario;
import com.syrelio.localize.data.MenuAdapter;
import com.syrelio.localize.data.Usuario;
import com.syrelio.localize.service.MosquittoService;
import com.syrelio.localize.storage.database.DatabaseHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RegistroActivity extends DrawerActivity 
{
	/**
	 * Fully qualified class name, used as the log tag in downloadBitmap.
	 */
	static final String			TAG	= RegistroActivity.class.getName();

	/**
	 * Set only in onCreate's branch for a stored user; on the code entry path it stays null.
	 */
	ProgressDialog				progressDialog	= null;
	/**
	 * This view and the other profile views below are bound only when a stored user exists; on the
	 * code entry path they stay null.
	 */
	TextView					nameView;			// Name
	TextView					firstNameView;		// Nombre
	TextView					lastName1View;		// Apellido1
	TextView					lastName2View;		// Apellido2
	TextView					mailView;			// Mail
	TextView					phoneView;			// Telefono
	TextView					cityView;			// Ciudad
	TextView					countryView;		// Pais
	RatingBar					ratingBar;
	ImageView					photoView;
	DatosUsuario				userData;
	private Button				disconnectButton;
	/**
	 * These defaults are replaced in onCreate by the intent extras; missing extras give null
	 * strings and 0.0 coordinates.
	 */
	String 						city				= "NADA";
	String 						country				= "NADA";
	double 						longitude			= 0.0d;
	double 						latitude			= 0.0d;
	
	/**
	 * Same position mapping as IntroducirCodigo.selectDrawerItem: 1 to 6 act, other positions only
	 * check the row and close the drawer.
	 */
	@Override
	protected void selectDrawerItem(int position) {
		switch (position) {
		case 1: lanzarTaxi(null); break;
		case 2: lanzarCompartir(null); break;
		case 3: lanzarContactenos(null); break;
		case 4: lanzarAcercaDe(null); break;
		case 5: lanzarAyuda(null); break;
		case 6: finishAllActivities(); break;
		}

		drawerList.setItemChecked(position, true);
		drawerLayout.closeDrawer(drawerList);

	}
	
    /**
     * Returns right after starting the thread; LoginRunnable receives this activity along with the
     * id and token.
     */
    public void fetchUser(String identificacion, String token)
    {
        Thread loginThread = new Thread(new LoginRunnable(this,identificacion,token));
        loginThread.start();

    }

	/**
	 * Only starts IntroducirCodigo; this activity stays on the back stack.
	 */
	public void startCodeEntry() {
		Intent i = new Intent(this, IntroducirCodigo.class);
		startActivity(i);
	}

	/**
	 * Stops MosquittoService only when isMosquittoRunning reports it, then opens TaxiActivity
	 * without finishing this screen.
	 */
	public void goToTaxi(){
		if(isMosquittoRunning()) {
			stopService(new Intent(RegistroActivity.this, MosquittoService.class));
		}
		Intent i = new Intent(this, TaxiActivity.class);
		startActivity(i);
	}
	
	/**
	 * Returns null on any failure, from a malformed address to a read error, and
	 * BitmapFactory.decodeStream also gives null when the bytes are not an image. The return
	 * expression is fully evaluated before finally runs, so decoding ends before the connection is
	 * disconnected.
	 */
	static Bitmap downloadBitmap(String url) 
	{
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Lets the connection use an installed response cache.
			connection.setUseCaches(true);
			InputStream inputStream = connection.getInputStream();
			// The stream is wrapped in PassThroughInputStream before it is decoded.
			return BitmapFactory.decodeStream(new PassThroughInputStream(inputStream));
		} catch (Exception e) {
			Log.w(TAG, "Error while retrieving bitmap from " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}


/**
 * Same layout as the -5 error in IntroducirCodigo: falloError text, linked mail addresses and a
 * salir button handled by RegistroFinishListener; the dialog is cancelable.
 */
public void showErrorDialog() {

	TextView textView = new TextView(this);
	SpannableString span1 = new SpannableString(getString(R.string.falloError)+"\n");
	SpannableString span2 = new SpannableString("      "+getString(R.string.correoLocalize)+"\n");
	Linkify.addLinks(span2, Linkify.EMAIL_ADDRESSES);
	textView.setText(TextUtils.concat(span1, span2));
	textView.setMovementMethod(LinkMovementMethod.getInstance());

	new AlertDialog.Builder(this)
	.setCancelable(true)
	.setIcon(android.R.drawable.ic_dialog_alert)
	.setTitle(getString(R.string.errorApp))
	.setView(textView)
	.setPositiveButton(getString(R.string.salir), new RegistroFinishListener(this))
	.show();

}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		registerFinishReceiver();
		setContentView(R.layout.datos_usuario);
		Intent intent = getIntent();
    	country = intent.getStringExtra("com.syrelio.localize.PAIS");
    	city = intent.getStringExtra("com.syrelio.localize.CIUDAD");
    	longitude = intent.getDoubleExtra("com.syrelio.localize.LNG", 0.0);
	 	latitude = intent.getDoubleExtra("com.syrelio.localize.LAT", 0.0);	 	

		super.onCreate(savedInstanceState);
		title = drawerTitle = getTitle();
		menuItems = getResources().getStringArray(R.array.menu_array);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);

		
		registerFinishReceiver();
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);

		// set up the drawer's list view with items and click listener
		drawerList.setAdapter(new MenuAdapter(RegistroActivity.this, R.layout.lista_menu, menuItems));
		drawerList.setOnItemClickListener(new DrawerItemClickListener(this));
		// enable ActionBar app icon to behave as action to toggle nav drawer
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		drawerToggle = new RegistroDrawerListener(
				this,
				this,                  /* host Activity */
				drawerLayout,         /* DrawerLayout object */
				R.drawable.ic_drawer,  /* nav drawer image to replace 'Up' caret */
				R.string.drawer_open,  /* "open drawer" description for accessibility */
				R.string.drawer_close  /* "close drawer" description for accessibility */
				);
		drawerLayout.setDrawerListener(drawerToggle);

		// comprobamos si hay un usuario guardado
		DatabaseHelper helperData = new DatabaseHelper(this);
		// The helper is opened only for this one read and closed before either branch runs.
		helperData.open();
		Usuario user = helperData.getUser();
		helperData.close();
		
		// A record without nombre is treated like no user at all, so the profile path only runs
		// for a stored user with a nombre.
		if (user == null || user.getNombre() == null) {
			startCodeEntry();
			
		}
		else	{
			// esperando resultados
			progressDialog = ProgressDialog.show(this,
					getString(R.string.obteniendoDatos),
					getString(R.string.obteniendoDatosServidor));

			nameView	=	(TextView)findViewById(R.id.name);
			firstNameView = (TextView)findViewById(R.id.nombre);
			lastName1View = (TextView)findViewById(R.id.apellido1);
			lastName2View = (TextView)findViewById(R.id.apellido2);
			mailView = (TextView)findViewById(R.id.mail);
			phoneView = (TextView)findViewById(R.id.tfno);
			cityView = (TextView)findViewById(R.id.ciudad);
			countryView = (TextView)findViewById(R.id.pais);
			ratingBar = (RatingBar) findViewById(R.id.rating);
			photoView = (ImageView) findViewById( R.id.form_img );

			// Logs in with the stored getIdUsuarioRegistrado and getToken values. The request runs on
			// its own thread, while the progress dialog stays up until something dismisses it.
			fetchUser(user.getIdUsuarioRegistrado(), user.getToken());
			
			disconnectButton = (Button)findViewById(R.id.buttonDesconectar);
			// Wired only on this path; with no stored user disconnectButton stays null.
			disconnectButton.setOnClickListener(new RegistroClickListener(this));
		}

	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		unregisterFinishReceiver();
	}
}
