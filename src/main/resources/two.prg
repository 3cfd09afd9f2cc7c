# two: "$DAY$label" headers, then "HH:MM title" lines in time order
$MONDAY$Mon
06:30 Cartoons 1
08:00 Fitness
10:00 Series Rerun
14:00 Travel Guide 1
17:00 Football Live
19:30 Sitcom
21:00 Crime Drama 1
23:15 Music Night
$TUESDAY$Tue
06:30 Cartoons
08:00 Fitness
10:00 Series Rerun 2
14:00 Travel Guide
17:00 Football Live
19:30 Sitcom 2
21:00 Crime Drama
23:15 Music Night
$WEDNESDAY$Wed
06:30 Cartoons
08:00 Fitness 3
10:00 Series Rerun
14:00 Travel Guide
17:00 Football Live 3
19:30 Sitcom
21:00 Crime Drama
23:15 Music Night 3
$THURSDAY$Thu
06:30 Cartoons 4
08:00 Fitness
10:00 Series Rerun
14:00 Travel Guide 4
17:00 Football Live
19:30 Sitcom
21:00 Crime Drama 4
23:15 Music Night
$FRIDAY$Fri
06:30 Cartoons
08:00 Fitness
10:00 Series Rerun 5
14:00 Travel Guide
17:00 Football Live
19:30 Sitcom 5
21:00 Crime Drama
23:15 Music Night
$SATURDAY$Sat
06:30 Cartoons
08:00 Fitness 6
10:00 Series Rerun
14:00 Travel Guide
17:00 Football Live 6
19:30 Sitcom
21:00 Crime Drama
23:15 Music Night 6
$SUNDAY$Sun
06:30 Cartoons 7
08:00 Fitness
10:00 Series Rerun
14:00 Travel Guide 7
17:00 Football Live
19:30 Sitcom
21:00 Crime Drama 7
23:15 Music Night
