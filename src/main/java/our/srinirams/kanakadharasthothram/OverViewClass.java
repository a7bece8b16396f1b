/*
 * Shows one screen that inflates the overview layout and fills its text view with a fixed
 * description of the prayer.
 */
package our.srinirams.kanakadharasthothram;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OverViewClass extends Activity {
	TextView knowAbout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.overview);
		
		// This lookup only succeeds after setContentView has inflated the layout; otherwise it
		// returns null and the setText call below throws.
		knowAbout = (TextView) findViewById(R.id.overviewtext);
		
		knowAbout.setText("Kanakadhara Stotram is a popular prayer dedicated to Goddess Lakshmi and was composed by Sri Adi Shankaracharya." +
				" It is said that he has sung this Kanakadhara stotra for welfare of everyone who is suffering from their past karma and" +
				" suffering in poverty. It is believed that listening or chanting this sthothra thrice a day, will destroy our proverty" +
				" and gives us riches");			
	}

}
