/*
 * Shows one entry's title and text, and lets the user share it as plain text or toggle its saved
 * flag. onCreate splits the "cat_info" extra into id and name, sets the saved flag from the saved
 * rows in the database, and loads the entry's text by id, all within one open/close of
 * TestAdapter. The favourite button opens the database again, writes the opposite flag through
 * UpdateRecord, and flips both the field and the icon, so the saved field and the stored row stay
 * in step.
 */
package com.fenvotia.ssmdiclaw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class ShowItemActivity extends Activity implements View.OnClickListener{
    TextView txttitle,txtcontent;
    ImageButton btn_share,btn_fv,btn_exit;
    String[] cat_info;
    TestAdapter db;
    /**
     * 0 or 1, mirroring the saved column of this entry's row. It decides which value the next
     * toggle writes.
     */
    int saved;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showitem);

        txtcontent=(TextView)findViewById(R.id.txtcontent);
        txttitle=(TextView)findViewById(R.id.txttitle);
       btn_share=(ImageButton)findViewById(R.id.btn_share);
        btn_fv=(ImageButton)findViewById(R.id.btn_fv);
        btn_exit=(ImageButton)findViewById(R.id.btn_exit);
        btn_share.setOnClickListener(this);
        btn_fv.setOnClickListener(this);
        btn_exit.setOnClickListener(this);


        Intent itsint=getIntent();

        // The extra must be present and split into at least two fields: the id and the name.
        cat_info=itsint.getStringExtra("cat_info").split("###");

        db = new TestAdapter(getBaseContext());
        db.createDatabase();
        db.open();
        // The list that sent the extra may predate the last toggle, so the flag comes from the
        // database: 1 when the id is among the saved rows, else 0.
        saved=0;
        String[] savedRows=db.getCatItemsSaved();
        for(int i=0;savedRows!=null&&i<savedRows.length;i++){
            if(savedRows[i].split("###")[0].equals(cat_info[0])) saved=1;
        }

        if(saved==0){
            // Icon a0 marks an unsaved entry and a1 a saved one. The toggle below uses the same
            // pairing.
            btn_fv.setImageResource(R.drawable.a0);
        }else{
            btn_fv.setImageResource(R.drawable.a1);
        }
        txttitle.setText(cat_info[1]);


        // getMeaning returns an empty string when no text row exists for this id, leaving the
        // content blank.
        txtcontent.setText(db.getMeaning(cat_info[0]));


        db.close();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_exit:
                finish();
                break;


            case R.id.btn_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the entry name, a newline, then the text currently shown.
                shareIntent.putExtra(Intent.EXTRA_TEXT, cat_info[1]+"\n"+txtcontent.getText().toString());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
                break;
            case R.id.btn_fv:
                db = new TestAdapter(getBaseContext());
                db.createDatabase();
                db.open();


                // For example, with saved 0 a tap writes "1" for this id, so the entry then
                // matches Mysaved's saved=1 queries. A second tap writes "0" and removes it again.
                if(saved==0){
                   db.UpdateRecord(cat_info[0],"1");
                    saved=1;
                   btn_fv.setImageResource(R.drawable.a1);
               }else{
                    db.UpdateRecord(cat_info[0],"0");
                    saved=0;
                    btn_fv.setImageResource(R.drawable.a0);
                }


                db.close();
                break;
        }

    }
}
