/*
 * Converts a number typed into any of three fields (mol, mgdl, mg) into the other two as the user
 * types, and also offers copy, share, reset, dialog and menu actions alongside banner and
 * interstitial ads. Each field has its own GenericTextWatcher. When a field changes,
 * afterTextChanged clears the other two fields, parses the typed text and refills them through
 * calculoAzucarSangre. That method multiplies by a fixed factor and formats the result with a
 * pattern that calculoDecimales picks. The shared seguro flag stops the rewritten fields' watchers
 * from converting again. The copy button, the share button and the send menu item each rebuild
 * cuerpo from the current field text before using it.
 */
package blood.sugar.converter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * Last two formatted results written by the active watcher; they are overwritten on every
     * conversion and are not read elsewhere.
     */
    String formatovalor1, formatovalor2;
    EditText mg, mgdl, mol;
    String mgtxt,mgdltxt,moltxt;
    /**
     * 0 lets a watcher convert. 1 marks that one watcher is rewriting the other fields, so their
     * watchers must do nothing.
     */
    int seguro = 0;
    /**
     * A lone minus sign cannot be parsed, so a field holding only this text is treated like an
     * empty one.
     */
    String signo= "-";
    /**
     * Summary text, rebuilt from the three fields immediately before each copy or send.
     */
    String cuerpo;
    ImageButton copyCalculoBlood, shareCalculoBlood, refreshCalculoBlood, comparaCalculoBlood;
    /**
     * Created in onCreate. requestNewInterstitial dereferences it without a null check, so it must
     * be assigned before that method runs.
     */
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Inicializo el SDK así
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner is requested once, when the activity is created.
        mAdView.loadAd(adRequest);


        //Colocar la denominación de tu anuncio intersticial:
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        //Al cerrarse, carga un nuevo anuncio intersticial:
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts a new load after each close, so the next showInterstitial call can find
                // an ad ready.
                requestNewInterstitial();
            }
        });

        //Al crear, ejecuta los métodos indicados:
        requestNewInterstitial();
        // The load started on the previous line has just begun, and showInterstitial only shows an
        // ad that reports isLoaded, so this call does nothing unless loading has already finished.
        showInterstitial();

        mg = findViewById(R.id.mg);
        // Each field gets its own watcher holding that field's view, so afterTextChanged can tell
        // from the view id which field the user edited.
        mg.addTextChangedListener(new GenericTextWatcher(mg));

        mol = findViewById(R.id.mol);
        mol.addTextChangedListener(new GenericTextWatcher(mol));

        mgdl = findViewById(R.id.mgdl);
        mgdl.addTextChangedListener(new GenericTextWatcher(mgdl));

        copyCalculoBlood = findViewById(R.id.copyCalculoBlood);
        shareCalculoBlood = findViewById(R.id.shareCalculoBlood);
        refreshCalculoBlood = findViewById(R.id.refreshCalculoBlood);
        comparaCalculoBlood = findViewById(R.id.comparaCalculoBlood);


//copy to clipboard
        copyCalculoBlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels come from string resources and values from the raw field text, so empty
                // fields appear with empty values.
                cuerpo = getString(R.string.mol)+ ": " +mol.getText().toString()+" - "+getString(R.string.mgdl)+ ": " +mgdl.getText().toString()+" - "+getString(R.string.mg)+ ": " +mg.getText().toString()+" ";


                Snackbar.make(view, "result copied", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // This is android.text.ClipboardManager, and setText replaces whatever the
                // clipboard held with the summary.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(cuerpo);
            }
        });

//share to mail
        shareCalculoBlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The ad appears only if one is already loaded; the mail chooser opens either way.
               showInterstitial();

      cuerpo = getString(R.string.mol)+ ": " +mol.getText().toString()+" - "+getString(R.string.mgdl)+ ": " +mgdl.getText().toString()+" - "+getString(R.string.mg)+ ": " +mg.getText().toString()+" ";

      // The recipient array holds one empty string, so the user enters the address in the mail
      // app.
      sendEmail(MainActivity.this,"",getString(R.string.app_name)+" - Send result",cuerpo);
       }
        });

//refresh all editext
        refreshCalculoBlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each setText fires that field's watcher. The watcher clears the other two fields
                // and then skips conversion because the text is empty, so all three fields end
                // blank.
                mg.setText("");
                mol.setText("");
                mgdl.setText("");


            }
        });


        comparaCalculoBlood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialogo = new AlertDialog.Builder(MainActivity.this);
                // Inflated with a null root because the dialog supplies the parent when setView is
                // called.
                View vDialogo = getLayoutInflater().inflate(R.layout.alert_dialog_blood, null);

                // A null listener means OK only dismisses the dialog.
                dialogo.setPositiveButton("OK", null);
                dialogo.setView(vDialogo);
                dialogo.show();

            }
        });

    }



    //Método para el menú de opciones:
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.about) {

            AlertDialog.Builder dialogo = new AlertDialog.Builder(MainActivity.this);
            View vDialogo = getLayoutInflater().inflate(R.layout.alert_dialog_with_imageview, null);

            dialogo.setPositiveButton("OK", null);
            dialogo.setView(vDialogo);
            dialogo.show();

            return true;
        }

        if (id == R.id.calificar) {
            // Tries the store app's market scheme first. If no activity handles it, startActivity
            // throws ActivityNotFoundException and the web page is opened instead.
            Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
            }

            return true;
        }


        if (id == R.id.send) {
              showInterstitial();
              // Builds the same summary as the copy and share buttons.
              cuerpo = getString(R.string.mol)+ ": " +mol.getText().toString()+" - "+getString(R.string.mgdl)+ ": " +mgdl.getText().toString()+" - "+getString(R.string.mg)+ ": " +mg.getText().toString()+" ";

            sendEmail(this,"",getString(R.string.app_name)+" - Send result",cuerpo);
              return true;
          }
          if (id == R.id.sendMy) {
              showInterstitial();
              // This body is fixed text and does not include the fields' values.
              cuerpo = "My opinion on this App is ...";
              sendEmail(this, "feedback@mail.example", getString(R.string.app_name), cuerpo);
              return true;
          }

          // Unlike the branches above, this one does not return, so control continues to the super
          // call at the end.
          if (id == R.id.seemore) {
              Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
              openURL.setData(Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper"));
              startActivity(openURL);

          }



        // Reached for ids not handled above and after the seemore branch; the superclass result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from onCreate, onStart, the share button and both send menu items.
     */
    private void showInterstitial() {
        //Mostrará el anuncio intersticial solo si su carga ha finalizado.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Each call builds a new request and starts an asynchronous load on the existing
     * InterstitialAd.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("ca-app-pub-0000000000000000/0000000000")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * onStart runs after onCreate and again whenever the activity becomes visible, so a loaded
     * interstitial can appear then.
     */
    @Override
    public void onStart() {
        super.onStart();
            showInterstitial();

    }


    /**
     * conversor selects the factor. Values 1 and 2 multiply by 18, 3 and 5 by 0.0555…, and 4 and 6
     * by 1, so the mg and mgdl fields always show the same number. Any other value leaves
     * resultado at 0. Example: 90 with conversor 3 gives 5.0000000000004 as a double, which
     * narrows to 5.0f, and the method returns "5.000".
     */
    public String calculoAzucarSangre(float valor, int conversor) {
        float resultado = 0;
        if (conversor == 1) {
            resultado = valor * 18;
        }
        if (conversor == 2) {
            resultado = valor * 18;
        }

        if (conversor == 3) {
            resultado = (float) (valor * 0.05555555555556);
        }
        if (conversor == 4) {
            resultado = (float) (valor * 1.00000000000000);
        }

        if (conversor == 5) {
            resultado = (float) (valor * 0.05555555555556);
        }
        if (conversor == 6) {
            resultado = (float) (valor * 1.00000000000000);
        }
        // The float result is widened to double before calculoDecimales measures its remainder.
        String formatoResultado = calculoDecimales(resultado);

        // The format pattern depends on the value itself, so the same unit can show 3, 5, 7 or 9
        // decimals from one keystroke to the next. Locale.US keeps the point that
        // Float.parseFloat reads when the user edits a result.
        return String.format(Locale.US, formatoResultado, resultado);

    }


    //Metodo para enviar mail
    public static void sendEmail(
            Activity actividad, String receptor, String asunto, String msj) {
        //intent con la accion de enviar al Intent.ACTION_SEND
        Intent intent = new Intent(Intent.ACTION_SEND);
        //definimos el tipo de informacion que se va a manejar en este casom texto plano
        intent.setType("text/plain");
        //agregamos el arreglo de string, para agregar el correo al receptor
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{receptor});
        //agregamos el asunto
        intent.putExtra(Intent.EXTRA_SUBJECT, asunto);
        //agregamos el mensaje
        intent.putExtra(Intent.EXTRA_TEXT, msj);

        //llamamos a un Intent.createChooser enviando el intent con la accion y el mensaje que se desea mostrar
        actividad.startActivity(Intent.createChooser(intent, "Send an mail"));

    }


    //Metodo para redirigirnos a un enlace o direccion
    public static void navegateToUrl(Activity actividad, String ruta) {
        // Uri.parse accepts any string here. The handler is chosen by the system from the
        // ACTION_VIEW intent.
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
        openURL.setData(Uri.parse(ruta));
        actividad.startActivity(openURL);
    }

    // Picks the number of decimals from the length of the fractional remainder
    public static String calculoDecimales(double valor) {


        // The default "%.5f" is kept when the remainder string has 4 or 5 characters, and also
        // when it has 10 or more, because neither inner branch matches then.
        String valorFinal = "%.5f";
        // Math.round goes to the nearest whole number and rounds halves up, so the remainder can
        // be negative and its sign counts toward the string length. Example: 2.5 rounds to 3, the
        // remainder is -0.5, its string "-0.5" has 4 characters, and the pattern is "%.5f".
        double masomenos = Math.round(valor);
        double decimales = valor - masomenos;

        // Only a whole number's remainder, "0.0" with 3 characters, is this short. Example: 90.0
        // gives "%.3f", which formats as "90.000".
        if (Double.toString(decimales).length() < 3 + 1) {
            valorFinal = "%.3f";
        } else if (Double.toString(decimales).length() > 5) {
            if (Double.toString(decimales).length() < 7 + 1) {
                valorFinal = "%.7f";
            } else if (Double.toString(decimales).length() < 9 + 1) {
                valorFinal = "%.9f";
            }
        } else {
            valorFinal = "%.5f";
        }
        return valorFinal;

    }

    /**
     * Only afterTextChanged does any work, and it runs once the field's Editable already holds the
     * new text.
     */
    private class GenericTextWatcher implements TextWatcher {

        private View view;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            // seguro blocks re-entry while the other fields are being updated
            switch (view.getId()) {

                // Example: typing 5 here fills mgdl and mg with "90.000" each.
                case R.id.mol:
                    if (seguro == 0){
                        // Set before clearing the other fields because their setText calls run
                        // their watchers immediately, and those watchers must see 1 and skip
                        // conversion.
                        seguro=1;
                        mgdl.setText("");
                        mg.setText("");
                        moltxt = mol.getText().toString();
                        if(moltxt.length() > 0 && !moltxt.equals(signo)) {
                            try {
                                float number1 = Float.parseFloat(moltxt);
                                formatovalor1 = calculoAzucarSangre(number1, 1);
                                mgdl.setText(formatovalor1);
                                formatovalor2 = calculoAzucarSangre(number1, 2);
                                mg.setText(formatovalor2);
                            } catch (NumberFormatException e) {
                                // "." or "-." is not a number yet: the other two stay blank.
                            }
                        }
                        // Reset so the next edit in any field converts again.
                        seguro=0;
                        break;
                    }
                    // Reached when seguro is 1, meaning this change came from another watcher's
                    // setText, so nothing is done.
                    break;
                // Example: typing 90 here gives mol "5.000" and mg "90.000".
                case R.id.mgdl:
                    if (seguro == 0){
                        seguro=1;
                        mol.setText("");
                        mg.setText("");
                        mgdltxt = mgdl.getText().toString();
                        if(mgdltxt.length() > 0 && !mgdltxt.equals(signo)) {
                            try {
                                float number2 = Float.parseFloat(mgdltxt);
                                formatovalor1 = calculoAzucarSangre(number2, 3);
                                mol.setText(formatovalor1);
                                formatovalor2 = calculoAzucarSangre(number2, 4);
                                mg.setText(formatovalor2);
                            } catch (NumberFormatException e) {
                                // "." or "-." is not a number yet: the other two stay blank.
                            }
                        }
                        seguro=0;
                        break;
                    }
                    break;
                // Uses the same factors as the mgdl case, so the two fields mirror each other, and
                // mol is this value divided by 18.
                case R.id.mg:
                    if (seguro == 0){
                        seguro=1;
                        mol.setText("");
                        mgdl.setText("");
                        mgtxt = mg.getText().toString();
                        if(mgtxt.length() > 0 && !mgtxt.equals(signo)) {
                            try {
                                float number3 = Float.parseFloat(mgtxt);
                                formatovalor1 = calculoAzucarSangre(number3, 5);
                                mol.setText(formatovalor1);
                                formatovalor2 = calculoAzucarSangre(number3, 6);
                                mgdl.setText(formatovalor2);
                            } catch (NumberFormatException e) {
                                // "." or "-." is not a number yet: the other two stay blank.
                            }
                        }
                        seguro=0;
                        break;
                    }
                    break;
            }
        }
        /**
         * Left empty because the conversion needs the finished text, which only afterTextChanged
         * has.
         */
        public void beforeTextChanged(CharSequence charSequence, int start,
                                      int before, int after) {

        }
        public void onTextChanged(CharSequence charSequence, int start,
                                  int before, int after) {
        }
    }
}
