/*
 * Lists the entries whose saved flag is 1, lets the user filter them, and opens one in
 * ShowItemActivity. onCreate runs the rating check, then loads the saved rows through TestAdapter
 * in the order createDatabase, open, query, close, and binds them with CustomListAdapterCategory.
 * The search button starts SearchingAsync. Its background step opens its own TestAdapter and
 * leaves the result in a shared field, and its UI-thread step swaps the list adapter. Clicking a
 * row passes that row's full encoded string to ShowItemActivity as the "cat_info" extra.
 */
package com.fenvotia.ssmdiclaw;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

public class Mysaved extends Activity implements  View.OnClickListener{


    /**
     * Holds the encoded saved rows, or null when no row is saved.
     */
    String[] savedRes=null;
    TestAdapter db;
    EditText txtsearch;
    ImageButton btn_exit,btn_search;
    ProgressBar pb;
    CustomListAdapterCategory adapter;
    LinearLayout linerSearch;
    TextView txt_result;
    /**
     * Gives the inner AsyncTask a reference to the activity, since this inside the task means the
     * task.
     */
    Activity itsAct=this;
    /**
     * Written by doInBackground and read by onPostExecute. Null means the last search found
     * nothing.
     */
    String[] resAsynkSearch=null;
    ListView lst;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mysaved);
        AppRater.app_launched(this);


        linerSearch=(LinearLayout)findViewById(R.id.liner_search);

        txtsearch=(EditText)findViewById(R.id.txtsearch);
        btn_exit=(ImageButton)findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);


        txt_result=(TextView)findViewById(R.id.txt_result);
        btn_search=(ImageButton)findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        pb=(ProgressBar)findViewById(R.id.progressBarHttp);
        pb.setVisibility(View.GONE);
        lst = (ListView) findViewById(R.id.list_saved);

        db = new TestAdapter(this);
        db.createDatabase();
        db.open();
        savedRes=db.getCatItemsSaved();
        if(savedRes!=null) {
            adapter = new CustomListAdapterCategory(this, savedRes);
            lst.setAdapter(adapter);
            // The search row's visibility is changed only when more than 8 saved items are listed.
            if(lst.getAdapter().getCount()>8){
                linerSearch.setVisibility(1);

            }
        }else{
            setTitle("Список пуст");
        }
        db.close();


        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {


                Intent intItem=new Intent();
                intItem.setClass(getApplicationContext(),ShowItemActivity.class);
                // The item is the encoded "id###name###saved" string from whichever adapter is
                // current, the full saved list or the last search result. ShowItemActivity splits
                // it.
                String selx=String.valueOf(lst.getItemAtPosition(position));
                intItem.putExtra("cat_info",selx);
                startActivity(intItem);

            }
        });
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_exit:


                finish();

                break;

            case R.id.btn_search:
                // Input that is empty or only whitespace shows a hint toast instead of starting a
                // search.
                if (txtsearch.getText().toString().trim().length() > 0) {
                    pb.setVisibility(View.VISIBLE);
                    new SearchingAsync().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Введите текст поиска", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    public class SearchingAsync extends AsyncTask<String, Integer, Double>
    {
        @Override
        protected Double doInBackground(String... params) {
            try {
                // Replaces the activity's db field with a fresh adapter opened and closed within
                // this background step.
                db = new TestAdapter(itsAct);
                db.createDatabase();
                db.open();
                String[] r =db.SearchForSaved(txtsearch.getText().toString());

                if(r!=null){
                    resAsynkSearch=r;
                }else{
                    resAsynkSearch=null;

                }
                db.close();
            }catch(Exception d){  d.printStackTrace();}
            return null;
        }

        @Override
        public void onPostExecute(Double uS) {
            pb.setVisibility(View.GONE);
            // A non-null result replaces the list and shows its length. Null empties the list and
            // shows 0.
            if(resAsynkSearch!=null) {
                adapter = new CustomListAdapterCategory(itsAct, resAsynkSearch);
                lst.setAdapter(adapter);
                txt_result.setText("Результат поиска: "+String.valueOf(resAsynkSearch.length));
            }else{
                txt_result.setText("Результат поиска: 0");
                lst.setAdapter(null);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            pb.setProgress(values[0]);
        }

    }
}
