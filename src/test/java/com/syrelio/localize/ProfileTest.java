package com.syrelio.localize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrelio.localize.activity.IntroducirCodigo;
import com.syrelio.localize.activity.RegistroActivity;
import com.syrelio.localize.activity.TaxiActivity;

import org.junit.Test;

/**
 * Tests the profile screen: for a logged-in rider it fills the fields from the server and loads
 * the account photo, and its disconnect button drops the registration and returns to the map. An
 * anonymous rider is sent to the code screen.
 */
public class ProfileTest extends AppTest {

	/** The colour of stubs/data/fotos/usuario1.png, the photo of usuario1's account. */
	private static final int PHOTO_COLOUR = Color.rgb(0xDC, 0x78, 0x1E);

	/** The profile screen as the map's drawer opens it. */
	private RegistroActivity openProfile() {
		return openFromMap(RegistroActivity.class);
	}

	private static String text(RegistroActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean showsPhoto(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (!(drawable instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		// Only the centre pixel is compared, so any drawable other than a bitmap, or another
		// image, counts as not showing the photo.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == PHOTO_COLOUR;
	}

	@Test
	public void profileShowsTheRidersDataAndPhotoAndDisconnectMakesTheDeviceAnonymous() {
		loginRider(SOL_LAT, SOL_LNG);
		RegistroActivity screen = openProfile();
		ImageView photo = (ImageView) screen.findViewById(R.id.form_img);

		// Waited on first; the other fields are then checked directly.
		waitFor(() -> "usuario1".equals(text(screen, R.id.name)) && showsPhoto(photo));
		assertEquals("Lucía", text(screen, R.id.nombre));
		assertEquals("Martín", text(screen, R.id.apellido1));
		assertEquals("Sánchez", text(screen, R.id.apellido2));
		assertEquals("usuario1@example.com", text(screen, R.id.mail));
		assertEquals("600333333", text(screen, R.id.tfno));
		assertEquals("Madrid", text(screen, R.id.ciudad));
		assertEquals("España", text(screen, R.id.pais));
		assertEquals(4.0f, ((RatingBar) screen.findViewById(R.id.rating)).getRating(), 0.01f);

		screen.findViewById(R.id.buttonDesconectar).performClick();
		waitFor(() -> startedNext(TaxiActivity.class));
		// The row stays, but its registered id is cleared, so the device is anonymous again.
		assertNull(user().getIdUsuarioRegistrado());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void riderWhoIsNotRegisteredIsSentToTheCodeScreen() {
		registerRider(SOL_LAT, SOL_LNG);
		openProfile();
		// The redirect is already requested when openProfile returns, so no wait is needed.
		assertTrue(startedNext(IntroducirCodigo.class));
	}
}
