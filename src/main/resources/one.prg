# one: "$DAY$label" headers, then "HH:MM title" lines in time order
$MONDAY$Mon
06:00 Morning News 1
09:00 Cooking Together
12:00 Midday News
13:15 Old Film 1
15:30 Wildlife
18:00 Quiz Hour
20:00 Evening Film 1
22:30 Late Talk
$TUESDAY$Tue
06:00 Morning News
09:00 Cooking Together
12:00 Midday News 2
13:15 Old Film
15:30 Wildlife
18:00 Quiz Hour 2
20:00 Evening Film
22:30 Late Talk
$WEDNESDAY$Wed
06:00 Morning News
09:00 Cooking Together 3
12:00 Midday News
13:15 Old Film
15:30 Wildlife 3
18:00 Quiz Hour
20:00 Evening Film
22:30 Late Talk 3
$THURSDAY$Thu
06:00 Morning News 4
09:00 Cooking Together
12:00 Midday News
13:15 Old Film 4
15:30 Wildlife
18:00 Quiz Hour
20:00 Evening Film 4
22:30 Late Talk
$FRIDAY$Fri
06:00 Morning News
09:00 Cooking Together
12:00 Midday News 5
13:15 Old Film
15:30 Wildlife
18:00 Quiz Hour 5
20:00 Evening Film
22:30 Late Talk
$SATURDAY$Sat
06:00 Morning News
09:00 Cooking Together 6
12:00 Midday News
13:15 Old Film
15:30 Wildlife 6
18:00 Quiz Hour
20:00 Evening Film
22:30 Late Talk 6
$SUNDAY$Sun
06:00 Morning News 7
09:00 Cooking Together
12:00 Midday News
13:15 Old Film 7
15:30 Wildlife
18:00 Quiz Hour
20:00 Evening Film 7
22:30 Late Talk
