Window id=43 x=250 y=40 w=300 h=400 {
  TextDlgItem id=15 x=10 y=8 w=280 h=24 color=#FFD700
  TextDlgItem id=16 x=10 y=34 w=280 h=20 color=#C0C0C0
  TextBox id=14 x=10 y=58 w=280 h=40 mode=3
  ActionHandler3 id=1 x=10 y=106 w=90 h=50 text="1"
  ActionHandler3 id=2 x=105 y=106 w=90 h=50 text="2"
  ActionHandler3 id=3 x=200 y=106 w=90 h=50 text="3"
  ActionHandler3 id=4 x=10 y=162 w=90 h=50 text="4"
  ActionHandler3 id=5 x=105 y=162 w=90 h=50 text="5"
  ActionHandler3 id=6 x=200 y=162 w=90 h=50 text="6"
  ActionHandler3 id=7 x=10 y=218 w=90 h=50 text="7"
  ActionHandler3 id=8 x=105 y=218 w=90 h=50 text="8"
  ActionHandler3 id=9 x=200 y=218 w=90 h=50 text="9"
  ActionHandler3 id=13 x=10 y=274 w=90 h=50 text="清除"
  ActionHandler3 id=10 x=105 y=274 w=90 h=50 text="0"
  ActionHandler3 id=11 x=200 y=274 w=90 h=50 text="退格"
  ActionHandler3 id=12 x=0 y=0 w=0 h=0 visible=0
  ActionHandler3 id=17 x=10 y=336 w=135 h=50 text="取消" color=#FF8080
  ActionHandler3 id=120 x=155 y=336 w=135 h=50 text="确定" color=#80FF80
}
