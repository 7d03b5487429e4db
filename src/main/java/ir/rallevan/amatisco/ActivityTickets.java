/*
 * Loads the signed-in customer's tickets by userInfo.getId and lists them through the inner
 * TicketsAdapter. New tickets are sent from a type spinner and a message box. A successful send
 * clears the box and loads the list again, so the new ticket appears. The loader and the adapter
 * share tickets: the field is set before each new adapter is attached, and each load replaces
 * both.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Ticket;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in customer's tickets and a form for a new one (ActivitySupport opens it only for
 * token "yesyes").
 */
public class ActivityTickets extends AppCompatActivity {
    /**
     * The spinner labels and ticket types share these indexes. The spinner is filled from this
     * array and SendTicket maps the chosen index back into it, so the server receives the label
     * text itself.
     */
    static final String[] TYPES = {"فنی", "مالی", "پیگیری سفارش"};

    ImageButton btnback, btnbasket;
    ImageView imgtitle;
    TextView txtTitle;
    RecyclerView recTickets;
    MaterialSpinner spinType;
    EditText txtMessage;
    Button btnSend;
    /**
     * This is null until the first successful load; the adapter that reads it is created only
     * after it is set.
     */
    List<Ticket.Tick> tickets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets);
        getSupportActionBar().hide();
        btnback = findViewById(R.id.btnright);
        btnbasket = findViewById(R.id.btnleft);
        imgtitle = findViewById(R.id.imgtitle);
        txtTitle = findViewById(R.id.txttitle);
        recTickets = findViewById(R.id.recTickets);
        recTickets.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        spinType = findViewById(R.id.spinTicketType);
        // The spinner starts on index 0, so a ticket sent without a pick gets the first type.
        spinType.setItems(TYPES);
        txtMessage = findViewById(R.id.txtTicketMessage);
        btnSend = findViewById(R.id.btnSendTicket);
        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        btnbasket.setVisibility(View.GONE);
        findViewById(R.id.txtleft).setVisibility(View.GONE);
        txtTitle.setText("تیکت‌های پشتیبانی");
        txtTitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendTicket();
            }
        });
        // This runs once on create, and again only after a successful send.
        GetTickets();
    }

    public void serchClick(View v) {
        finish();
    }

    private void GetTickets() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The user id selects whose tickets come back.
            Call<Ticket> call = apiInterface.getTickets("" + Math.random(), userInfo.getId());
            call.enqueue(new Callback<Ticket>() {
                @Override
                public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                    View view1 = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            // The list is replaced whole, and adapters from earlier loads are
                            // dropped along with the old list.
                            tickets = response.body().getTickets();
                            recTickets.setAdapter(new TicketsAdapter());
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view1, response.body().getSuccess(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Ticket> call, Throwable t) {
                    View view1 = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                }
            });
        } catch (Exception ex) {
            View view1 = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
        }
    }

    private void SendTicket() {
        View view1 = findViewById(android.R.id.content);
        String message = txtMessage.getText().toString().trim();
        // The check runs after trim, so a message of only spaces is rejected locally and no
        // request is sent.
        if (message.length() < 1) {
            ShowMessage.MessageShow(getApplicationContext(), view1, "متن پیام را وارد کنید", 0);
            return;
        }
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The user id is passed in two arguments, and the type goes as its label text from
            // TYPES.
            Call<Message> call = apiInterface.insertTicket("" + Math.random(), userInfo.getId(), userInfo.getId(),
                    TYPES[spinType.getSelectedIndex()], message, 0);
            call.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    View view1 = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        // This endpoint reports its status in the message field, not a success
                        // field; "200" is treated as success.
                        if (response.body().getMessage().equals("200")) {
                            txtMessage.setText("");
                            // The last argument is 1 for this success note and 0 for every error
                            // shown in this file.
                            ShowMessage.MessageShow(getApplicationContext(), view1, "تیکت شما ثبت شد", 1);
                            // The list is reloaded so the new ticket shows; the typed text was
                            // already cleared above.
                            GetTickets();
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view1, response.body().getMessage(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    View view1 = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                }
            });
        } catch (Exception ex) {
            // This uses the view found at the top of SendTicket, since the catch has no local one.
            ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
        }
    }

    /**
     * The class is inner, not static, so it reads the activity's tickets field directly. A new
     * instance is made on each load.
     */
    class TicketsAdapter extends RecyclerView.Adapter<TicketsAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            TextView type, message, answer, state;

            Holder(View v) {
                super(v);
                type = v.findViewById(R.id.rowTicketType);
                message = v.findViewById(R.id.rowTicketMessage);
                answer = v.findViewById(R.id.rowTicketAnswer);
                state = v.findViewById(R.id.rowTicketState);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies layout parameters.
            return new Holder(LayoutInflater.from(ActivityTickets.this).inflate(R.layout.row_ticket, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Shows the ticket's four text fields as the server sent them.
            Ticket.Tick t = tickets.get(position);
            holder.type.setText(t.getType());
            holder.message.setText(t.getMessage());
            holder.answer.setText(t.getAnswer());
            holder.state.setText(t.getState());
        }

        @Override
        public int getItemCount() {
            // tickets is never null here, since the adapter is attached only after it is set.
            return tickets.size();
        }
    }
}
