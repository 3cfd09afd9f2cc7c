# news: "$DAY$label" headers, then "HH:MM title" lines in time order
$MONDAY$Mon
05:55 World Today 1
07:00 Business
11:00 News at Eleven
15:00 Weather Extra 1
18:30 Evening Report
21:00 Debate
23:00 Night Bulletin 1
$TUESDAY$Tue
05:55 World Today
07:00 Business
11:00 News at Eleven 2
15:00 Weather Extra
18:30 Evening Report
21:00 Debate 2
23:00 Night Bulletin
$WEDNESDAY$Wed
05:55 World Today
07:00 Business 3
11:00 News at Eleven
15:00 Weather Extra
18:30 Evening Report 3
21:00 Debate
23:00 Night Bulletin
$THURSDAY$Thu
05:55 World Today 4
07:00 Business
11:00 News at Eleven
15:00 Weather Extra 4
18:30 Evening Report
21:00 Debate
23:00 Night Bulletin 4
$FRIDAY$Fri
05:55 World Today
07:00 Business
11:00 News at Eleven 5
15:00 Weather Extra
18:30 Evening Report
21:00 Debate 5
23:00 Night Bulletin
$SATURDAY$Sat
05:55 World Today
07:00 Business 6
11:00 News at Eleven
15:00 Weather Extra
18:30 Evening Report 6
21:00 Debate
23:00 Night Bulletin
$SUNDAY$Sun
05:55 World Today 7
07:00 Business
11:00 News at Eleven
15:00 Weather Extra 7
18:30 Evening Report
21:00 Debate
23:00 Night Bulletin 7
