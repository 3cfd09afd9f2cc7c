# news: "$DAY$label" headers, then "HH:MM title" lines in time order
$MONDAY$Mon
00:00 Night Bulletin 1
05:55 World Today
07:00 Business
11:00 News at Eleven 1
15:00 Weather Extra
18:30 Evening Report
21:00 Debate 1
23:00 Late Bulletin
$TUESDAY$Tue
00:00 Night Bulletin
05:55 World Today
07:00 Business 2
11:00 News at Eleven
15:00 Weather Extra
18:30 Evening Report 2
21:00 Debate
23:00 Late Bulletin
$WEDNESDAY$Wed
00:00 Night Bulletin
05:55 World Today 3
07:00 Business
11:00 News at Eleven
15:00 Weather Extra 3
18:30 Evening Report
21:00 Debate
23:00 Late Bulletin 3
$THURSDAY$Thu
00:00 Night Bulletin 4
05:55 World Today
07:00 Business
11:00 News at Eleven 4
15:00 Weather Extra
18:30 Evening Report
21:00 Debate 4
23:00 Late Bulletin
$FRIDAY$Fri
00:00 Night Bulletin
05:55 World Today
07:00 Business 5
11:00 News at Eleven
15:00 Weather Extra
18:30 Evening Report 5
21:00 Debate
23:00 Late Bulletin
$SATURDAY$Sat
00:00 Night Bulletin
05:55 World Today 6
07:00 Business
11:00 News at Eleven
15:00 Weather Extra 6
18:30 Evening Report
21:00 Debate
23:00 Late Bulletin 6
$SUNDAY$Sun
00:00 Night Bulletin 7
05:55 World Today
07:00 Business
11:00 News at Eleven 7
15:00 Weather Extra
18:30 Evening Report
21:00 Debate 7
23:00 Late Bulletin
