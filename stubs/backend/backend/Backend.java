// Stand-in for the CRM backend, which can't be had: an HTTP server on 127.0.0.1 that takes the JSON array each call
// posts to <base>/<method> and answers a JSON array of one string, computed from the data seeded from seed.json and
// from what the app has sent since. It also serves the APK that Update downloads.
//
// Rules decided here, from the app's messages:
// - Login: the user name's database part must be the seeded database, the id and password an employee's. LEAVE when an
//   approved leave of the employee covers today; otherwise SUCCESS_<n>, n the employee's Home readings today.
// - Kilometer: the day's first Home reading opens it, the second closes it; after that Kilometer_LastInserted answers
//   LogOut. A vehicle number is read without spaces and hyphens, in capitals. A vehicle is Busy while another
//   employee whose day is open has read it today; Kilometer_Insert answers Fail for such a vehicle and CheckVehicleNo
//   for a number not shaped like a registration (MH12AB1234). Km_Report opens and closes a day with its Own Vehicle
//   readings (a Hired Vehicle reading is a trip's km).
// - Forms: an employee may use only the forms listed in the seed; other calls answer "false".
// - Planning: Dup for a second plan of the same customer on the same day, BackDated for a day before today; a
//   customer typed by name is added to the customers. A visit with end of conversation (DA) completes its plan.
//   Preponed must move a plan earlier and Postponed later, else Update_DailyPlanning names the row.
// - Visits: NA for a visit dated after today. A visit's time comes as hh:mm AM/PM; Location orders it with the day's
//   readings by that time of day.
// - Leave: Fail when the dates overlap a leave of the employee that is not rejected. Approve_Submit acts on the leave
//   that Approve_LeaveData last showed for the employee; Request Delete removes it.
// - Sale target: NA when To is before From or before today; an overlapping target of the employee answers "from|to".
// - Complaints: registered ones wait for an employee; the assigned employee's visit closes them.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend
{
	public static final int PORT = 18227;
	static final File DIR = new File("stubs/backend");
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	static final DateTimeFormatter VISIT_TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
	static final List<String> FAILS_AS_EXCEPTION = List.of("Login", "Submit_DailyPlanning", "Submit_DailyVisit", "Submit_Expenses",
			"DateList", "Delete", "Approve_LeaveData", "Approve_Submit", "Branch_Name", "ItemGroup_Name", "Party_Name", "Item_Name",
			"Inter_Intra_State_Tax");

	private HttpServer server;
	Rec seed;
	String version, database;
	List<Rec> employees, customers, products, readings, trackPoints;
	List<Rec> plans = new ArrayList<>(), visits = new ArrayList<>(), expenses = new ArrayList<>(), leaves = new ArrayList<>(),
			targets = new ArrayList<>(), complaints = new ArrayList<>();
	Map<String, String> attendance = new LinkedHashMap<>();
	Map<String, Rec> shownLeave = new LinkedHashMap<>();
	int nextId = 1;

	public Backend() throws Exception
	{
		reset();
	}

	// Forgets what the app sent: the data is the seed's again
	public synchronized void reset() throws Exception
	{
		for (List<Rec> sent : List.of(plans, visits, expenses, leaves, targets, complaints))
		{
			sent.clear();
		}
		attendance.clear();
		shownLeave.clear();
		seed = new Rec(new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), StandardCharsets.UTF_8)));
		version = seed.s("version");
		database = seed.s("database");
		employees = list("employees");
		customers = list("customers");
		products = list("products");
		readings = list("readings");
		trackPoints = list("trackPoints");
	}

	public static void main(String[] args) throws Exception
	{
		new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("CRM backend stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/");
	}

	public Backend start(int port) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	void handle(HttpExchange exchange)
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			byte[] reply;
			if (path.endsWith(".apk"))
			{
				reply = Files.readAllBytes(new File(DIR, "Crm.apk").toPath());
			}
			else
			{
				InputStream in = exchange.getRequestBody();
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				String method = path.substring(path.lastIndexOf('/') + 1);
				JSONArray request = new JSONArray(body.isEmpty() ? "[]" : body);
				String[] r = new String[request.length()];
				for (int i = 0; i < r.length; i++)
				{
					r[i] = request.isNull(i) ? "null" : request.get(i).toString();
				}
				reply = new JSONArray().put(answer(method, r)).toString().getBytes(StandardCharsets.UTF_8);
			}
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		}
		catch (Exception e)
		{
			exchange.close();
		}
	}

	public synchronized String answer(String method, String[] r)
	{
		try
		{
			return call(method, r);
		}
		catch (Exception e)
		{
			return FAILS_AS_EXCEPTION.contains(method) ? "Exception" : "E";
		}
	}

	String call(String m, String[] r) throws Exception
	{
		switch (m)
		{
		case "ReleaseVersion":
			return version;
		case "Login":
			return login(r);
		case "Kilometer_LastInserted":
			return lastInserted(db(r, 4, r[0]), r[1], r[2], r[3]);
		case "Kilometer_Insert":
			return kilometerInsert(r);
		case "Km_Report":
			return kmReport(db(r, 0, r[3]), date(r[1]), date(r[2]));
		case "Planning_Task_CustType":
			return allowed(db(r, 0, r[1]), "Daily Plan") ? String.join("#", seed.strings("tasks")) + ">"
					+ String.join("#", seed.strings("customerTypes")) : "false";
		case "CustomerName":
			db(r, 1, null);
			return records(customers, c -> startsWith(c, r[0]), c -> fields(c, "id", "name", "contact", "address", "email"));
		case "Submit_DailyPlanning":
			return submitPlan(r);
		case "Report_DailyPlanning":
			return records(plans, mine(db(r, 1, r[0])).and(p -> within(p, r, 3)), p -> fields(p, "date",
					"custType", "task", "time", "custName", "address", "contact", "id", "status"));
		case "Update_DailyPlanning":
			return updatePlans(r);
		case "Report_DailyPlanningAllEmployee":
			return allEmployeePlans(db(r, 0, r[3]), r);
		case "PlanList":
			return planList(db(r, 1, r[0]));
		case "ProductList":
			return productList(r);
		case "Submit_DailyVisit":
			return submitVisit(r);
		case "Report_FarmerVisit":
			return table(visits, mine(db(r, 0, r[3])).and(v -> v.s("farmer").equals("true") && within(v, r, 1)),
					v -> fields(v, "custName", "personName", "contact", "address", "animalType", "milkPerDay", "empConv", "custConv",
							"futureAction"), "#", "\n");
		case "Visit_Report":
			return table(visits, mine(db(r, 0, r[3])).and(v -> within(v, r, 1)), v -> fields(v, "custName",
					"personName", "contact", "address", "futureAction", "empConv", "custConv", "reference", "visitType", "date", "time"),
					"#", "\n");
		case "Expense_ExpenseType":
			return allowed(db(r, 0, r[1]), "Expense") ? records(list("expenseTypes"), t -> true, t -> fields(t, "name", "id"))
					: "false";
		case "Submit_Expenses":
			return submitExpense(r);
		case "Expense_report":
			return table(expenses, mine(db(r, 0, r[3])).and(x -> within(x, r, 1)), x -> fields(x, "date",
					"empName", "typeName", "amount", "description"), "#", "\n");
		case "Leave_LeaveType":
			return allowed(db(r, 0, r[1]), "Leave Apply") ? records(list("leaveTypes"), t -> true, t -> fields(t, "name", "id"))
					: "false";
		case "Leave_Submit":
			return submitLeave(r);
		case "DateList":
			return dateList(db(r, 2, r[0]), r[1]);
		case "Delete":
			db(r, 2, null);
			return (r[1].equals("Leave") ? leaves : targets).remove(byId(r[1].equals("Leave") ? leaves : targets, r[0])) ? "Success"
					: "Exception";
		case "Get_Employee":
			return getEmployee(r);
		case "Approve_LeaveData":
			db(r, 2, null);
			List<Rec> shown = filter(leaves, l -> l.s("emp").equals(r[1]) && l.s("status").equals(r[0]));
			if (!shown.isEmpty())
			{
				shownLeave.put(r[1], shown.get(shown.size() - 1)); // the one the screen shows, and Approve_Submit acts on
			}
			return records(shown, l -> true,
					l -> fields(l, "typeText", "from", "to", "days", "reason", "rejectReason").replace("^", ">")).replace("#", ">");
		case "Approve_Submit":
			return approve(db(r, 4, r[0]), r[1], r[2], r[3]);
		case "Attendance_Submit":
			return submitAttendance(db(r, 4, r[0]), r);
		case "Get_LocationData":
			return locationData(db(r, 1, r[0]), r[2]);
		case "Get_PeriodList":
			return allowed(db(r, 1, r[0]), "Sale Target") ? records(list("periods"), p -> true, p -> fields(p, "id", "name"))
					: "false";
		case "Get_ToDate":
			return toDate(r[1], date(r[2]));
		case "Submit_Update_Delete_SaleTarget":
			return saleTarget(db(r, 1, r[0]), r);
		case "Get_InsertedSaleTargetData":
			return insertedTarget(byId(targets, r[0]));
		case "Branch_Name":
		case "ItemGroup_Name":
			db(r, 0, null);
			return table(list(m.equals("Branch_Name") ? "branches" : "itemGroups"), b -> true, b -> fields(b, "id", "name"), ">", "\n");
		case "Party_Name":
			db(r, 0, null);
			return records(list("parties"), p -> startsWith(p, r[1]), p -> fields(p, "id", "name", "contact", "address"));
		case "Item_Name":
			db(r, 0, null);
			return records(list("items"), i -> startsWith(i, r[1]), i -> fields(i, "id", "name", "unit", "gst", "rate"));
		case "Inter_Intra_State_Tax":
			db(r, 0, null);
			return byId(list("branches"), r[1]).s("state").equals(byId(list("parties"), r[2])
					.s("state")) ? "1" : "0";
		case "SaleOrderReport":
			return table(list("saleOrders"), mine(db(r, 1, r[0])).and(o -> within(o, r, 2)), o -> fields(o,
					"date", "branch", "party", "orderNo", "status", "quantity", "amount"), "^", "\n");
		case "Submit_ComplaintRegistration":
			return registerComplaint(r);
		case "Get_ComplaintId":
			return complaintList(db(r, 0, r[1]), r[2], r[3]);
		case "Get_ComplaintAssign_Employee":
			db(r, 0, null);
			return records(employees, e -> startsWith(e, r[1]), e -> fields(e, "id", "name"));
		case "Submit_ComplaintAssign":
			db(r, 0, null);
			byId(complaints, r[1]).with("assignedTo", employee(r[2]).s("id"));
			return "S";
		case "Submit_ComplaintVisit":
			return complaintVisit(r);
		default:
			throw new IllegalArgumentException(m);
		}
	}

	// ---------------- Login and kilometre readings ----------------

	String login(String[] r) throws Exception
	{
		Rec e = employeeOrNull(r[0]);
		if (!database.equals(r[2]) || e == null || !e.s("password").equals(r[1]))
		{
			return "FAIL";
		}
		LocalDate today = LocalDate.now();
		for (Rec l : leaves)
		{
			if (l.s("emp").equals(e.s("id")) && l.s("status").equals("Approved")
					&& !date(l.s("from")).isAfter(today) && !date(l.s("to")).isBefore(today))
			{
				return "LEAVE";
			}
		}
		return "SUCCESS_" + homeReadings(e.s("id"), today).size();
	}

	List<Rec> homeReadings(String emp, LocalDate day)
	{
		return filter(readings, k -> k.s("emp").equals(emp) && k.s("date").equals(day.format(DATE)) && k.s("type")
				.equals("H"));
	}

	boolean dayClosed(String emp, LocalDate day)
	{
		return homeReadings(emp, day).size() >= 2;
	}

	boolean busy(String vehicleNo, String emp)
	{
		String today = LocalDate.now().format(DATE);
		for (Rec k : readings)
		{
			if (k.s("vehicleNo").equalsIgnoreCase(vehicleNo) && k.s("date").equals(today) && !k.s("emp").equals(emp)
					&& !dayClosed(k.s("emp"), LocalDate.now()))
			{
				return true;
			}
		}
		return false;
	}

	String lastInserted(String emp, String vehicleNo, String wheeler, String fuel)
	{
		if (!allowed(emp, "Kilometer"))
		{
			return "false";
		}
		if (dayClosed(emp, LocalDate.now()))
		{
			return "LogOut";
		}
		Rec last = null;
		for (Rec k : readings)
		{
			if (k.containsKey("km") && (vehicleNo.equals("Empty") ? k.s("emp").equals(emp) && k.s("mode").equals("Own")
					: k.s("vehicleNo").equals(plate(vehicleNo))))
			{
				last = k;
			}
		}
		if (last == null)
		{
			return "New;0;" + wheeler + ";HQ ALL;NoBusy;" + fuel + ";" + lastPosition(emp, ";");
		}
		return last.s("vehicleNo") + ";" + last.i("km") + ";" + last.s("wheeler") + ";" + last.s("allowance")
				+ ";" + (busy(last.s("vehicleNo"), emp) ? "Busy" : "NoBusy") + ";" + last.s("fuel") + ";" + lastPosition(emp, ";");
	}

	String kilometerInsert(String[] r) throws Exception
	{
		String emp = db(r, 4, r[0]);
		Rec k = new Rec().with("emp", emp).with("date", LocalDate.now().format(DATE)).with("time", LocalTime.now().format(TIME))
				.with("lat", r[1]).with("lng", r[2]).with("address", r[6])
				.with("allowance", r[5]).with("type", r[7]).with("mode", r[8]);
		if (k.s("mode").equals("Pub"))
		{
			k.with("transport", r[9]).with("amount", r[10]);
		}
		else
		{
			String vehicleNo = plate(r[10]);
			if (!vehicleNo.matches("[A-Z]{2}[0-9]{1,2}[A-Z]{0,3}[0-9]{1,4}"))
			{
				return "CheckVehicleNo";
			}
			if (busy(vehicleNo, emp))
			{
				return "Fail";
			}
			k.with("vehicleNo", vehicleNo).with("km", Integer.parseInt(r[11])).with("wheeler", r[12])
					.with("fuel", r[13]).with("fuelLitres", r.length > 14 ? r[14] : "-");
		}
		readings.add(k);
		return "Success";
	}

	// A vehicle number as it is stored: no spaces or hyphens, in capitals
	static String plate(String vehicleNo)
	{
		return vehicleNo.replaceAll("[ -]", "").toUpperCase();
	}

	String kmReport(String emp, LocalDate from, LocalDate to)
	{
		List<String> rows = new ArrayList<>();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1))
		{
			String day = d.format(DATE);
			List<Rec> kms = filter(readings, k -> k.s("emp").equals(emp) && k.s("date").equals(day) && k.s("mode").equals("Own"));
			if (!kms.isEmpty())
			{
				int open = kms.get(0).i("km"), close = kms.get(kms.size() - 1).i("km");
				rows.add(day + "#" + open + "#" + close + "#" + (close - open));
			}
		}
		return rows.isEmpty() ? "Empty" : "\n" + String.join("\n", rows) + "::" + rows.size();
	}

	// ---------------- Planning and visits ----------------

	String submitPlan(String[] r) throws Exception
	{
		String emp = db(r, 10, r[1]);
		if (date(r[0]).isBefore(LocalDate.now()))
		{
			return "BackDated";
		}
		Rec c = r[3].equals("null") ? null : byId(customers, r[3]);
		String name = c == null ? r[11].trim() : c.s("name");
		for (Rec p : plans)
		{
			if (p.s("emp").equals(emp) && p.s("date").equals(r[0]) && p.s("custName").equalsIgnoreCase(name))
			{
				return "Dup";
			}
		}
		if (c == null)
		{
			c = new Rec().with("id", "" + (1000 + nextId++)).with("name", name).with("contact", r[8])
					.with("address", r[7]).with("email", dash(r[9]));
			customers.add(c);
		}
		plans.add(new Rec().with("id", "" + nextId++).with("emp", emp).with("date", r[0]).with("time", r[6])
				.with("custType", r[2].equals("null") ? "-" : r[2]).with("ledgerId", c.s("id")).with("custName", name)
				.with("task", r[4]).with("comments", dash(r[5])).with("address", r[7])
				.with("contact", r[8]).with("email", dash(r[9])).with("status", "Pending"));
		return "Success";
	}

	String updatePlans(String[] r) throws Exception
	{
		db(r, 1, null);
		String[] status = r[0].split("\\^"), ids = r[2].split("\\^"), when = r[3].split("\\^"),
				rows = r[6].split("\\^");
		List<String> wrong = new ArrayList<>();
		for (int i = 0; i < ids.length; i++)
		{
			Rec p = byId(plans, ids[i]);
			LocalDate day = date(when[i].split("\n")[0].trim()), planned = date(p.s("date"));
			if (status[i].equals("Preponed") && !day.isBefore(planned) || status[i].equals("Postponed") && !day.isAfter(planned))
			{
				wrong.add(rows[i]);
			}
		}
		if (!wrong.isEmpty())
		{
			return "Check the new date of row " + String.join(", ", wrong) + ".";
		}
		for (int i = 0; i < ids.length; i++)
		{
			String[] dayTime = when[i].split("\n");
			byId(plans, ids[i]).with("status", status[i]).with("date", dayTime[0].trim()).with("time", dayTime[1].trim());
		}
		return "Success";
	}

	String allEmployeePlans(String emp, String[] r)
	{
		List<String> blocks = new ArrayList<>();
		for (Rec e : filter(employees, e -> e.s("reportsTo").equals(emp)))
		{
			List<Rec> own = filter(plans, p -> p.s("emp").equals(e.s("id")) && within(p, r, 1));
			List<String> details = new ArrayList<>();
			for (Rec p : own)
			{
				details.add(fields(p, "id", "custType", "task", "date", "custName", "address", "contact", "status").replace("^", "#"));
			}
			StringBuilder counts = new StringBuilder();
			for (String s : new String[] { "Postponed", "Preponed", "Denied", "Pending", "Complete" })
			{
				counts.append("^").append(filter(own, p -> p.s("status").equals(s)).size());
			}
			blocks.add(e.s("id") + "^" + e.s("name") + counts + "^" + (details.isEmpty() ? "Empty" : String.join("\n", details)));
		}
		return blocks.isEmpty() ? "Empty" : String.join(">", blocks);
	}

	String planList(String emp)
	{
		if (!allowed(emp, "Daily Visit"))
		{
			return "false";
		}
		String open = records(plans, p -> p.s("emp").equals(emp) && !p.s("status").equals("Complete") && !p.s(
				"status").equals("Denied"), p -> fields(p, "id", "custName", "custType", "task", "contact", "address", "email"));
		if (open.equals("Empty"))
		{
			return open;
		}
		return open + "$" + lastPosition(emp, "$");
	}

	// Latitude and longitude of the employee's last reading, "0" for none
	String lastPosition(String emp, String sep)
	{
		List<Rec> own = filter(readings, mine(emp));
		return own.isEmpty() ? "0" + sep + "0" : own.get(own.size() - 1).s("lat") + sep + own.get(own.size() - 1).s("lng");
	}

	String productList(String[] r) throws Exception
	{
		db(r, 0, null);
		switch (r[1])
		{
		case "SaleTarget":
			return records(products, p -> true, p -> fields(p, "name", "id", "unit"));
		case "Mobile Complaint Registration":
			if (!allowed(r[2], r[1]))
			{
				return "false";
			}
		default:
			return records(products, p -> true, p -> fields(p, "name", "id"));
		}
	}

	String submitVisit(String[] r) throws Exception
	{
		String emp = db(r, 8, r[7]);
		Rec p = byId(plans, r[0]);
		if (date(r[5]).isAfter(LocalDate.now()))
		{
			return "NA";
		}
		boolean farmer = Boolean.parseBoolean(r[25]);
		List<String> names = new ArrayList<>();
		for (String id : r[2].split("\\^"))
		{
			Rec product = farmer ? null : byId(products, id);
			if (product != null)
			{
				names.add(product.s("name"));
			}
		}
		Rec v = new Rec().with("emp", emp).with("planId", p.s("id")).with("custName", p.s("custName"))
				.with("contact", p.s("contact")).with("address", p.s("address")).with("personName", dash(r[1]))
				.with("products", names.isEmpty() ? "-" : String.join(", ", names)).with("futureAction", dash(r[3]))
				.with("reference", dash(r[4])).with("date", r[5]).with("time", r[6])
				.with("custConv", dash(r[9])).with("empConv", dash(r[10])).with("lat", r[11])
				.with("lng", r[12]).with("visitType", r[14]).with("farmer", farmer);
		for (String[] f : new String[][] { { "noOfAnimal", "18" }, { "milkPerDay", "19" }, { "currentFeed", "20" }, { "brand", "21" },
				{ "feedPerMonth", "22" }, { "alternateFeed", "23" }, { "animalType", "24" } })
		{
			v.with(f[0], dash(r[Integer.parseInt(f[1])]));
		}
		visits.add(v);
		if (r[14].equals("DA"))
		{
			p.with("status", "Complete");
		}
		return "Success";
	}

	// ---------------- Expenses ----------------

	String submitExpense(String[] r) throws Exception
	{
		String emp = db(r, 6, r[1]);
		Rec type = byId(list("expenseTypes"), r[3]);
		if (Double.parseDouble(r[0]) <= 0)
		{
			return "Exception";
		}
		List<String> photos = new ArrayList<>();
		for (String photo : r[2].replaceAll("\\s", "").replaceAll(">\\d+$", "").split(":"))
		{
			if (!photo.isEmpty())
			{
				photos.add(Base64.getEncoder().encodeToString(Base64.getDecoder().decode(photo)));
			}
		}
		expenses.add(new Rec().with("emp", emp).with("empName", employee(emp).s("name")).with("date", LocalDate.now().format(DATE))
				.with("amount", r[0]).with("typeName", type.s("name")).with("city", r[5])
				.with("description", r[4]).with("photos", photos));
		return "Success";
	}

	public List<Rec> expenses()
	{
		return expenses;
	}

	// ---------------- Leave and attendance ----------------

	String submitLeave(String[] r) throws Exception
	{
		String emp = db(r, 8, r[0]);
		LocalDate from = date(r[1]), to = date(r[2]);
		for (Rec l : leaves)
		{
			if (l.s("emp").equals(emp) && !l.s("status").equals("Rejected") && !date(l.s("from")).isAfter(to)
					&& !date(l.s("to")).isBefore(from))
			{
				return "Fail";
			}
		}
		String[] days = r[5].split("\\^"), types = r[6].split("\\^");
		List<String> text = new ArrayList<>();
		for (int i = 0; i < types.length; i++)
		{
			text.add(byId(list("leaveTypes"), types[i]).s("name") + " " + days[i]);
		}
		leaves.add(new Rec().with("id", "" + nextId++).with("emp", emp).with("from", r[1]).with("to", r[2])
				.with("reason", r[3]).with("contact", r[4]).with("typeText", String.join(", ", text))
				.with("days", "" + (to.toEpochDay() - from.toEpochDay() + 1)).with("status", "Pending").with("rejectReason", "-"));
		return "Success";
	}

	String dateList(String emp, String of)
	{
		return records(of.equals("Leave") ? leaves : targets, x -> x.s("emp").equals(emp), x -> x.s("id") + "^" + x
				.s("from") + " to " + x.s("to"));
	}

	String getEmployee(String[] r) throws Exception
	{
		String emp = db(r, 1, r[0]), kind = r[2];
		if (!allowed(emp, r[3]))
		{
			return "false";
		}
		List<Rec> team = filter(employees, e -> e.s("reportsTo").equals(emp));
		switch (kind)
		{
		case "Approve":
			return records(team, e -> !filter(leaves, l -> l.s("emp").equals(e.s("id")) && l.s("status").equals(r[4])).isEmpty(), e -> fields(e, "id", "name"));
		case "Attendance":
			return records(team, e -> true, e -> e.s("id").substring(1) + "^" + e.s("name") + "^" + attendance.getOrDefault(
					LocalDate.now().format(DATE) + e.s("id"), "A"));
		default:
			team.add(0, employee(emp));
			return records(team, e -> startsWith(e, r[4]), e -> fields(e, "id", "name"));
		}
	}

	String approve(String approver, String emp, String decision, String reason) throws Exception
	{
		Rec leave = shownLeave.get(emp);
		if (decision.equals("Request Delete"))
		{
			leaves.remove(leave);
		}
		else
		{
			leave.with("status", decision).with("rejectReason", decision.equals("Rejected") ? reason : "-").with("approver", approver);
		}
		return "Success";
	}

	String submitAttendance(String emp, String[] r)
	{
		String[] marks = r[2].split(";"), ids = r[3].split(";");
		for (int i = 0; i < ids.length; i++)
		{
			attendance.put(LocalDate.now().format(DATE) + "E" + ids[i], marks[i].equals("Y") ? "P" : "A");
		}
		return "Success";
	}

	// ---------------- Location ----------------

	String locationData(String emp, String day)
	{
		List<Rec> points = new ArrayList<>();
		List<Rec> home = homeReadings(emp, date(day));
		for (Rec k : filter(readings, k -> k.s("emp").equals(emp) && k.s("date").equals(day)))
		{
			points.add(new Rec(k).with("kind", k.s("type").equals("H") ? home.indexOf(k) == 0 ? "H" : "E" : "C"));
		}
		for (Rec t : filter(trackPoints, t -> t.s("emp").equals(emp) && t.s("date").equals(day)))
		{
			points.add(new Rec(t).with("kind", "C"));
		}
		for (Rec v : filter(visits, v -> v.s("emp").equals(emp) && v.s("date").equals(day)))
		{
			points.add(new Rec(v).with("kind", "V").with("time", LocalTime.parse(v.s("time"), VISIT_TIME).format(TIME)));
		}
		points.sort((a, b) -> a.s("time").compareTo(b.s("time")));
		return records(points, p -> true, p -> dash(p.s("lat")) + "^" + dash(p.s("lng")) + "^" + dash(p.s(
				"address")) + "^" + dash(p.s("custName")) + "^" + dash(p.s("personName")) + "^" + p.s("kind") + "^"
				+ dash(p.s("futureAction")));
	}

	// ---------------- Sale target ----------------

	String toDate(String periodId, LocalDate from) throws Exception
	{
		Rec p = byId(list("periods"), periodId);
		return (p.containsKey("days") ? from.plusDays(p.i("days")) : from.plusMonths(p.i("months"))).minusDays(1).format(DATE);
	}

	String saleTarget(String emp, String[] r) throws Exception
	{
		String action = r[2];
		if (action.equals("Delete"))
		{
			return targets.remove(byId(targets, r[3])) ? "Success" : "E";
		}
		Rec quantities = new Rec();
		String[] ids = r[3].split("\\^"), qtys = r[4].split("\\^");
		for (int i = 0; i < Integer.parseInt(r[5]); i++)
		{
			quantities.with(byId(products, ids[i]).s("id"), qtys[i]);
		}
		if (action.equals("Update"))
		{
			byId(targets, r[7]).with("quantities", quantities);
			return "Success";
		}
		LocalDate from = date(r[8]), to = date(r[9]);
		if (to.isBefore(from) || to.isBefore(LocalDate.now()))
		{
			return "NA";
		}
		for (Rec t : targets)
		{
			if (t.s("emp").equals(emp) && !date(t.s("from")).isAfter(to) && !date(t.s("to")).isBefore(from))
			{
				return t.s("from") + "|" + t.s("to");
			}
		}
		String periodId = r[7];
		targets.add(new Rec().with("id", "" + nextId++).with("emp", emp).with("periodId", periodId).with("periodName", periodId.equals(
				"-1") ? "Custom" : byId(list("periods"), periodId).s("name")).with("from", r[8]).with("to", r[9])
				.with("quantities", quantities));
		return "Success";
	}

	String insertedTarget(Rec t)
	{
		List<String> qtys = new ArrayList<>();
		for (Rec p : products)
		{
			qtys.add(((Rec) t.get("quantities")).getOrDefault(p.s("id"), "0").toString());
		}
		return fields(t, "periodId", "periodName", "from", "to") + ">" + String.join("#", qtys);
	}

	// ---------------- Complaints ----------------

	String registerComplaint(String[] r) throws Exception
	{
		String emp = db(r, 0, r[9]);
		Rec customer = byId(customers, r[1]), product = byId(products, r[4]);
		String id = "" + nextId++;
		complaints.add(new Rec().with("id", id).with("code", "CMP" + id).with("custName", customer.s("name")).with("emp", emp)
				.with("contact", r[2]).with("email", r[3]).with("productId", product.s("id"))
				.with("product", product.s("name")).with("farmerName", r[5]).with("farmerAddress", r[6])
				.with("description", r[7]).with("farmerContact", r[8]).with("assignedTo", "-").with("status", "Open"));
		return "S";
	}

	String complaintList(String emp, String kind, String form)
	{
		if (!allowed(emp, form))
		{
			return "false";
		}
		if (kind.equals("Assign"))
		{
			return records(complaints, c -> c.s("assignedTo").equals("-"), c -> fields(c, "id", "code", "custName"));
		}
		return records(complaints, c -> c.s("assignedTo").equals(emp) && c.s("status").equals("Open"), c -> fields(c, "id",
				"productId", "product", "farmerName", "farmerAddress"));
	}

	String complaintVisit(String[] r) throws Exception
	{
		String emp = db(r, 0, r[1]);
		Rec c = byId(complaints, r[2]);
		if (!c.s("assignedTo").equals(emp))
		{
			return "E";
		}
		c.with("status", "Closed").with("visit", List.of(r));
		return "S";
	}

	// ---------------- Helpers ----------------

	// Checks the database named at index i and answers the employee id given (which must exist when not null)
	String db(String[] r, int i, String emp)
	{
		if (!database.equals(r[i]))
		{
			throw new IllegalArgumentException("database " + r[i]);
		}
		if (emp != null && !emp.isEmpty() && emp.matches("E\\d{4}"))
		{
			employee(emp);
		}
		return emp;
	}

	static Predicate<Rec> mine(String emp)
	{
		return o -> o.s("emp").equals(emp);
	}

	boolean allowed(String emp, String form)
	{
		Rec e = employeeOrNull(emp);
		return e != null && e.strings("forms").contains(form);
	}

	Rec employeeOrNull(String id)
	{
		for (Rec e : employees)
		{
			if (e.s("id").equalsIgnoreCase(id))
			{
				return e;
			}
		}
		return null;
	}

	Rec employee(String id)
	{
		Rec e = employeeOrNull(id);
		if (e == null)
		{
			throw new IllegalArgumentException("employee " + id);
		}
		return e;
	}

	static Rec byId(List<Rec> list, String id)
	{
		for (Rec o : list)
		{
			if (o.s("id").equals(id))
			{
				return o;
			}
		}
		throw new IllegalArgumentException("id " + id);
	}

	List<Rec> list(String key)
	{
		List<Rec> list = new ArrayList<>();
		for (Object o : (List<?>) seed.get(key))
		{
			list.add(new Rec((Rec) o));
		}
		return list;
	}

	static List<Rec> filter(List<Rec> list, Predicate<Rec> keep)
	{
		List<Rec> out = new ArrayList<>();
		for (Rec o : list)
		{
			if (keep.test(o))
			{
				out.add(o);
			}
		}
		return out;
	}

	// Records joined by '#', or "Empty" when there are none
	static String records(List<Rec> list, Predicate<Rec> keep, Function<Rec, String> record)
	{
		List<String> out = new ArrayList<>();
		for (Rec o : filter(list, keep))
		{
			out.add(record.apply(o));
		}
		return out.isEmpty() ? "Empty" : String.join("#", out);
	}

	// The "\n<record>\n<record>::<count>" form of the report tables, fields joined by sep
	static String table(List<Rec> list, Predicate<Rec> keep, Function<Rec, String> record, String sep, String nl)
	{
		List<String> out = new ArrayList<>();
		for (Rec o : filter(list, keep))
		{
			out.add(record.apply(o).replace("^", sep));
		}
		return out.isEmpty() ? "Empty" : nl + String.join(nl, out) + "::" + out.size();
	}

	static String fields(Rec o, String... keys)
	{
		List<String> out = new ArrayList<>();
		for (String k : keys)
		{
			out.add(dash(o.s(k)));
		}
		return String.join("^", out);
	}

	static String dash(String s)
	{
		return s == null || s.isEmpty() || s.equals("null") ? "-" : s;
	}


	static boolean startsWith(Rec o, String typed)
	{
		return o.s("name").toLowerCase().startsWith(typed.toLowerCase());
	}

	static LocalDate date(String s)
	{
		return LocalDate.parse(s.trim(), DATE);
	}

	static boolean within(Rec o, String[] r, int fromIndex)
	{
		LocalDate d = date(o.s("date"));
		return !d.isBefore(date(r[fromIndex])) && !d.isAfter(date(r[fromIndex + 1]));
	}

	// A record of the data: text fields, and lists or maps where the seed or a call has them
	public static class Rec extends LinkedHashMap<String, Object>
	{
		Rec()
		{
		}

		Rec(Map<String, Object> copy)
		{
			super(copy);
		}

		Rec(JSONObject o) throws Exception
		{
			for (java.util.Iterator<String> keys = o.keys(); keys.hasNext();)
			{
				String k = keys.next();
				Object v = o.get(k);
				if (v instanceof JSONArray)
				{
					List<Object> items = new ArrayList<>();
					for (int i = 0; i < ((JSONArray) v).length(); i++)
					{
						Object item = ((JSONArray) v).get(i);
						items.add(item instanceof JSONObject ? new Rec((JSONObject) item) : item.toString());
					}
					v = items;
				}
				put(k, v instanceof JSONObject ? new Rec((JSONObject) v) : v instanceof List ? v : v.toString());
			}
		}

		Rec with(String key, Object value)
		{
			put(key, value);
			return this;
		}

		String s(String key)
		{
			Object v = get(key);
			return v == null ? "" : v.toString();
		}

		int i(String key)
		{
			return Integer.parseInt(s(key));
		}

		@SuppressWarnings("unchecked")
		List<String> strings(String key)
		{
			return (List<String>) get(key);
		}
	}
}
